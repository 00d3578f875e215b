package com.obvalia.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. Set once at start
 * (AppContext.init from ApplicationLike); every getter answers the same application.
 */
public final class AppContextHolder {
    private static Application app;
    /**
     * The same application, as a field for Kotlin callers that read AppContextHolder.context.
     */
    public static Context context;

    private AppContextHolder() {
    }

    public static void init(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            app = (Application) appContext;
        } else if (context instanceof Application) {
            app = (Application) context;
        }
        AppContextHolder.context = app;
    }

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }

    public static Context get() {
        return app;
    }

    public static Context context() {
        return app;
    }
}
