/*
 * In its init block, creates one X5CallBackClient and installs it both inside a
 * X5WebViewClientExtension and as the webview callback client, so both hooks share one handler.
 */
package com.alvevel.phonics.home.v6.x5

import android.content.Context
import android.util.AttributeSet
import cn.cydevex.webview.BaseWebView

class NestedX5WebView : BaseWebView{

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        val callbackClient = X5CallBackClient(getView(), this)
        setWebViewClientExtension(X5WebViewClientExtension(callbackClient))
        setWebViewCallbackClient(callbackClient)

    }

}
