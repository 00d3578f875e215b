package com.obvalia.utils.context;

import android.app.Application;

import com.obvalia.utils.AppContextHolder;

/**
 * Start-up entry that stores the application for AppContextHolder.
 */
public class AppContext {
    public static void init(Application application) {
        AppContextHolder.init(application);
    }
}
