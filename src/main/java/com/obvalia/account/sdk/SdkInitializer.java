package com.obvalia.account.sdk;

import android.app.Application;

/**
 * Sets up the third-party account SDK with the app's id and secret. The SDK is a stand-in here:
 * the values are kept and nothing is contacted.
 */
public class SdkInitializer {
    private static String appId;
    private static String appSecret;
    private static boolean initialized;

    public static synchronized void init(Application application, String id, String secret) {
        appId = id;
        appSecret = secret;
        initialized = true;
    }

    /**
     * True once init has run.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
