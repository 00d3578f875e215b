/*
 * Detects WebGL support by loading a bundled page in a WebView that reports back through a
 * JavaScript bridge named "android". checkSupport stores the callback and either answers from the
 * recorded result or creates and loads the WebView. The page's call to supportWebGL or
 * unSupportWebGL records the result, delivers it once and posts release of the WebView to the main
 * thread. isSupported throws until a result has been recorded.
 */
package com.alvevel.phonics.course.audio;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.cydevex.webview.BaseWebView;
import com.alvevel.business.util.ThreadUtil;

public class WebGlSupportChecker {

    public interface SupportCallback {
        void onResult(boolean support);
    }

    /**
     * Singleton state: a second checkSupport before a result replaces callback, so only the latest
     * caller is answered.
     */
    private BaseWebView webView;
    private boolean checked = false;
    private boolean supported = false;
    private SupportCallback callback;

    private WebGlSupportChecker() {

    }

    /**
     * The instance is created when getInstance first touches Holder.
     */
    static class Holder {
        private static WebGlSupportChecker instance = new WebGlSupportChecker();
    }

    public static WebGlSupportChecker getInstance() {
        return Holder.instance;
    }

    /**
     * 检查设备的WebGL支持情况
     * 通过WebView检测
     */
    public void checkSupport(Context context, SupportCallback cb) {
        this.callback = cb;
        // A cached result is answered synchronously. The posted release() then finds no WebView and
        // does nothing.
        if (checked) {
            if (supported) {
                supportWebGL();
            } else {
                unSupportWebGL();
            }
            return;
        }
        webView = new BaseWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/Web_Gl.html");
        // The page calls supportWebGL or unSupportWebGL on this object under the name "android".
        webView.addJavascriptInterface(this, "android");
    }

    /**
     * Once webView is null, further calls do nothing.
     */
    public void release() {
        if (webView != null) {
            webView.removeJavascriptInterface("android");
            webView.freeMemory();
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Throws a checked exception until either bridge method has run.
     */
    public boolean isSupported() throws Exception {
        if (!checked) {
            throw new Exception("WebGL support has not been checked");
        }
        return supported;
    }

    /**
     * Invoked from page JavaScript on the WebView's background thread, so the callback runs off
     * the main thread; the WebView is released on the main thread. The callback is cleared after
     * one delivery.
     */
    @JavascriptInterface
    public void supportWebGL() {
        checked = true;
        supported = true;
        if (callback != null) {
            callback.onResult(true);
            callback = null;
        }
        ThreadUtil.runOnMainThread(this::release);
    }

    @JavascriptInterface
    public void unSupportWebGL() {
        checked = true;
        supported = false;
        if (callback != null) {
            callback.onResult(false);
            callback = null;
        }
        ThreadUtil.runOnMainThread(this::release);
    }

}
