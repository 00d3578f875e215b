/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper base contexts until it reaches
 * an Activity. It returns null when the chain ends without one, or when the argument is null.
 */
package com.alvevel.phonics.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtil {
    public static Activity getActivity(Context cont) {
        Context context = cont;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

}
