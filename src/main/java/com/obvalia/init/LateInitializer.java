package com.obvalia.init;

import android.app.Application;

import com.alvevel.phonics.app.startup.StartupManager;

/**
 * Start-up that runs after all of AppController's: the app-wide services, DI and statistics
 * (StartupManager).
 */
public class LateInitializer {

    public static void init(Application application) {
        StartupManager.getInstance().start();
    }
}
