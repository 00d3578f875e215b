/*
 * Adds WebView context to crash reports. When the crash reporter starts handling a crash, it
 * checks whether the top activity tracked by AppLifecycleMonitor is a WebViewActivity. If so, it
 * returns extra string fields describing the page and web engine; otherwise it adds nothing.
 */
package com.alvevel.phonics.app

import app.analytics.AppLifecycleMonitor
import cn.cydevex.webview.WebViewActivity
import com.alvevel.phonics.base.X5Manager
import com.tencent.bugly.crashreport.CrashReport

/**
 * WebView和X5崩溃监听
 */
class WebViewCrashHandler : CrashReport.CrashHandleCallback() {

    companion object {
        /**
         * Maps the reporter's numeric crash type to a label; a code outside 1 to 4 gives a null
         * crashType entry.
         */
        private val CRASH_TYPE_NAMES = mapOf(
            1 to "java",
            2 to "native",
            3 to "unity",
            4 to "anr",
        )
    }

    override fun onCrashHandleStart(
        crashType: Int, errorType: String?,
        errorMessage: String?, errorStack: String?
    ): Map<String, String?>? {
        if (AppLifecycleMonitor.getInstance().topActivity is WebViewActivity) {
            val webViewActivity: WebViewActivity = AppLifecycleMonitor.getInstance().topActivity as WebViewActivity
            // url is null if the delegate, fragment or web view is missing; webcore is read from
            // X5Manager at crash time.
            return mapOf(
                "activity" to webViewActivity.javaClass.simpleName,
                "url" to webViewActivity.webViewDelegate?.fragment?.webView?.url,
                "webcore" to if (X5Manager.isX5Enabled()) "x5" else "native",
                "crashType" to CRASH_TYPE_NAMES[crashType],
                "errorMessage" to errorMessage,
                "errorStack" to errorStack
            )
        }
        // Returning null leaves the report without extra fields for any other screen.
        return null
    }
}
