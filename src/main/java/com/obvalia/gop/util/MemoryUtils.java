package com.obvalia.gop.util;

import android.app.ActivityManager;
import android.content.Context;

import com.obvalia.utils.context.AppContext;

public class MemoryUtils {
    /** @return the system's available memory in MB, 0 when unknown */
    public static long getAvailableMemory() {
        Context context = AppContext.get();
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / (1024 * 1024);
    }
}
