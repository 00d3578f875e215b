// Stand-in for the QQ open SDK (not served by any registry): QQ sign-in and share. There is no QQ
// app here, so log-in and share end at once with onError(-6, "QQ not installed"); every request
// is recorded for tests to read.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -6;
    /** What the app asked QQ to do: "login scope", "shareToQQ bundle", "shareToQzone bundle". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        requests.add("login " + scope);
        fail(listener);
        return ERROR_NOT_INSTALLED;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        requests.add("shareToQQ " + params);
        fail(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        requests.add("shareToQzone " + params);
        fail(listener);
    }

    /** Results come back at once through the listener, so nothing is waiting here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void fail(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ not installed", null));
        }
    }
}
