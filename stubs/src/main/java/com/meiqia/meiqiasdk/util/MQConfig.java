// Stand-in for the Meiqia customer-service chat SDK (not served by any registry): start-up and the
// chat page's lifecycle callback. With no chat service, init reports failure (code -1) to the
// callback, which is how the SDK answers when it cannot reach its server.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

public class MQConfig {
    public static final int ERROR_NO_SERVICE = -1;
    private static volatile String appKey;
    private static volatile MQActivityLifecycleCallback lifecycleCallback;

    public static void init(Context context, String key, OnInitCallback callback) {
        appKey = key;
        if (callback != null) callback.onFailure(ERROR_NO_SERVICE, "customer-service chat not available");
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback callback) {
        lifecycleCallback = callback;
    }

    public static MQActivityLifecycleCallback getActivityLifecycleCallback() {
        return lifecycleCallback;
    }
}
