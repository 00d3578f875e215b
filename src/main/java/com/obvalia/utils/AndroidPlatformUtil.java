package com.obvalia.utils;

import android.content.Context;

public class AndroidPlatformUtil {
    public static int dpToPx(float dp, Context context) {
        return AppUtils.dpToPx(dp, context);
    }
}
