/*
 * Finds the web page view: the fragment is looked up by tag, then the view by ViewIds.wvWebPage; a
 * missing item or wrong type yields null.
 */
package com.alvevel.phonics.base.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.cydevex.webview.BaseWebView
import cn.cydevex.webview.WebViewActivity
import cn.cydevex.webview.WebViewFragment
import com.alvevel.phonics.base.ViewIds

fun WebViewActivity.findWebView(): BaseWebView? {
    return findWebViewFragment()?.view?.findViewById<View>(ViewIds.wvWebPage) as? BaseWebView
}

fun FragmentActivity.findWebViewFragment(): WebViewFragment? {
    return supportFragmentManager.findFragmentByTag("webveiw_fragment_tag") as? WebViewFragment
}
