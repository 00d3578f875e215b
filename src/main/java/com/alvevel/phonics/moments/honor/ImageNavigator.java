/*
 * Static entry point that moment rows and liker lists call with a member they want shown.
 */
package com.alvevel.phonics.moments.honor;

import android.content.Context;

import com.obvalia.image.MemberInfo;

public class ImageNavigator {
    public static void show(Context context, MemberInfo member) {
    }
}
