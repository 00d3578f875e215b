package cn.cydevex.web;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import app.http.log.NativeReporter;

/**
 * Page load statistics of the web views: how long each page took to load, and the load errors,
 * reported under "web_page".
 */
public class WebStatistics {

    private static final String TAG = "web_page";
    private static final Map<WebView, Long> startTimes = new HashMap<>();

    public static void trackPageStarted(WebView view, String url) {
        synchronized (startTimes) {
            startTimes.put(view, System.currentTimeMillis());
        }
    }

    public static void trackPageFinished(WebView view, String url) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(view);
        }
        if (start != null) {
            NativeReporter.reportInfo(TAG, "loaded " + url + " in " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void trackPageError(WebView view, String url, int errorCode, String description) {
        synchronized (startTimes) {
            startTimes.remove(view);
        }
        NativeReporter.reportError(TAG, "error " + errorCode + " (" + description + ") loading " + url);
    }
}
