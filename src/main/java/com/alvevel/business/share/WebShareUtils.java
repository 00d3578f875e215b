/*
 * Reports whether web sharing is available by asking WebUtils2.
 */
package com.alvevel.business.share;

import android.content.Context;

import cn.cydevex.web.WebUtils2;

public class WebShareUtils {

    public static boolean isWebShareSupported(Context context) {
        return WebUtils2.isShareAvailable(context);
    }
}
