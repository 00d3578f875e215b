/*
 * Carries out navigation commands from Flutter. It can close the Flutter host activity, or open a
 * url on the top activity, either in a web view or through the app router. Neither method answers
 * the result.
 */
package com.alvevel.phonics.flutter

import app.analytics.AppLifecycleMonitor
import com.alvevel.phonics.base.utils.Router
import cn.cydevex.webview.WebViewActivity
import io.flutter.plugin.common.MethodChannel

class BridgeRoute : FlutterBridgeModule {
    fun closeActivity(result: MethodChannel.Result, arguments: Any?) {
        // This does nothing when no PhFlutterActivity instance is set.
        PhFlutterActivity.instance?.finish()
    }

    /**
     * 打开页面：http 链接用网页打开，其余交给路由
     */
    fun openRoute(result: MethodChannel.Result, arguments: Any?) {
        toMap(arguments, {
            val url = findUrl(it)
            // This is a prefix check, so both http and https links open in the web view.
            if (url != null && url.startsWith("http")) {
                WebViewActivity.open(
                    AppLifecycleMonitor.getInstance().getTopActivity(), url
                )
            } else {
                // Every other url, including null, is handed to the router.
                Router.getInstance()
                    .open(AppLifecycleMonitor.getInstance().getTopActivity(), findUrl(it))
            }
        }) {}
    }
}
