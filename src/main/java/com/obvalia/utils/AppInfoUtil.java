package com.obvalia.utils;

import android.content.Context;

public class AppInfoUtil {
    public static String getVersionName(Context context) {
        return AppVersionUtils.getVersionName(context);
    }
}
