package com.obvalia.utils;

import android.app.Application;

/**
 * Called once from the application's onCreate; makes the context readable through
 * AppContextHolder and ContextHolder.
 */
public class ContextUtil {
    public static void init(Application application) {
        AppContextHolder.init(application);
    }
}
