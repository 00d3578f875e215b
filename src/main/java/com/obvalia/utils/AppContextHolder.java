package com.obvalia.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. Set once at start
 * (AppContext.init from ApplicationLike); every getter answers the same application.
 */
public final class AppContextHolder {
    private static Application app;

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
}
