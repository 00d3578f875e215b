package com.obvalia.utils;

import android.content.Context;

/**
 * dp conversion and density. Java callers use the statics; INSTANCE.init keeps the
 * application context for the conversions that get none.
 */
public final class DisplayUtils {
    public static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    public void init(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.init(context);
        }
    }

    public static int dpToPx(float dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int getDensityDpi(Context context) {
        return DeviceUtils.getDensityDpi(context);
    }

    public static int dpToPx(int dp, Context context) {
        return DeviceUtils.dpToPx((float) dp, context);
    }
}
