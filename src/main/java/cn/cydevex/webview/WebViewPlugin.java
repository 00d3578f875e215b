/*
 * Contract for a web view plugin. WebViewManager.createPlugin calls attach with an activity and a
 * BaseWebView and hands back whatever attach returns.
 */
package cn.cydevex.webview;

import android.app.Activity;

import app.analytics.ShareConfig;

import cn.cydevex.web.WebUtils2;

import app.core.route.RouteParams;

import java.io.Serializable;

public interface WebViewPlugin {
    boolean handleUrl(String url);

    String getName();

    void onPause();

    void onResume();

    void release();

    void postTask(Runnable runnable);

    boolean isActive();

    WebViewPlugin attach(Activity activity, BaseWebView webView);

    void setData(Serializable serializable);

    boolean isLoading();

    void load(RouteParams params, WebUtils2.ShareCallback shareCallback, ShareConfig.ShareChannel shareChannel);
}
