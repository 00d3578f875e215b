// Stand-in for the third-party account SDK's set-up (not served by any registry): init keeps the
// app's id and secret and contacts nothing; isInitialized tells whether init has run.
package com.obvalia.account.sdk;

import android.app.Application;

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
