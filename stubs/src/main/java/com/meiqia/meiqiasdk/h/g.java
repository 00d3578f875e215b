// Stand-in for the Meiqia customer-service chat SDK (not served by any registry), in the shape the
// app calls it: a(context, appKey, callback) starts the SDK; with no chat service reachable here it
// reports failure a(-1, ...) to the callback. a(lifecycleCallback) sets what hears the chat page.
package com.meiqia.meiqiasdk.h;

import android.content.Context;

import com.meiqia.core.c.l;
import com.meiqia.meiqiasdk.a.b_2;

public class g {
    public static final int ERROR_NO_SERVICE = -1;
    private static volatile String appKey;
    private static volatile b_2 lifecycleCallback;

    public static void a(Context context, String key, l callback) {
        appKey = key;
        if (callback != null) callback.a(ERROR_NO_SERVICE, "customer-service chat not available");
    }

    public static void a(b_2 callback) {
        lifecycleCallback = callback;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static b_2 getLifecycleCallback() {
        return lifecycleCallback;
    }
}
