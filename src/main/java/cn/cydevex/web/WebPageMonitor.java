package cn.cydevex.web;

import com.tencent.smtt.sdk.WebView;

/**
 * The page load statistics of a web view, under the name the phonics web view reports them by
 * (see {@link WebStatistics}).
 */
public class WebPageMonitor {

    public static void onPageStarted(WebView view, String url) {
        WebStatistics.trackPageStarted(view, url);
    }

    public static void onPageFinished(WebView view, String url) {
        WebStatistics.trackPageFinished(view, url);
    }

    public static void onError(WebView view, String url, int errorCode, String description) {
        WebStatistics.trackPageError(view, url, errorCode, description);
    }
}
