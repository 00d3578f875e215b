package com.alvevel.phonics.ui.notch.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights used by the notch strategies, read from the system's own dimensions.
 */
public class NotchUtils {
    /**
     * Set once NotchHelper has been asked for; nothing resets it.
     */
    public static boolean initialized = false;

    /**
     * The system status bar height in pixels, or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /**
     * A notch with no height reported by its vendor is taken to be as tall as the status bar it
     * sits in.
     */
    public static int getDefaultNotchHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
