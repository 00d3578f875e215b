package com.alvevel.phonics.aicamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alvevel.phonics.base.utils.Router;

import cn.cydevex.webview.BaseWebView;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import testsupport.RunningApp;

/** A page of the app's browser as the job tests drive it: opened by the "/web?url=" route, calling the app's JS bridge as its script would. */
public final class AppPage {
    private AppPage() {
    }

    public static BaseWebView open(Activity from, String url) throws Exception {
        Router.getInstance().open(from, "/web?url=" + URLEncoder.encode(url, "utf-8"));
        return find(RunningApp.next(from).getWindow().getDecorView(), BaseWebView.class);
    }

    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The script the app ran in the page last (its answer to a call is one). */
    public static String lastScript(BaseWebView page) {
        return String.valueOf(shadowOf(find(page, android.webkit.WebView.class)).getLastEvaluatedJavascript());
    }

    private static int calls;

    /** mbridge.call(module.method, params); waits up to a simulated second for the app's answer to it; returns the last script. */
    public static String call(BaseWebView page, String module, String method, String params) throws Exception {
        String id = method + "-" + (++calls);
        page.getmBridge().jsBridge.call("{\"callId\":\"" + id + "\",\"module\":\"" + module + "\",\"method\":\"" + method + "\",\"params\":" + params + "}");
        String js = "";
        for (int i = 0; i < 100 && !js.contains("\"callId\":\"" + id + "\""); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            js = lastScript(page);
        }
        return js;
    }
}
