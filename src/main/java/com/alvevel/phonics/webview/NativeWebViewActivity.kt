/*
 * Shows a full-screen WebView for the URL passed in the "url" extra and puts each page title into
 * the navigation bar's left text. Both the system back key and the bar's back icon go through the
 * WebView's history before the activity closes.
 */
package com.alvevel.phonics.webview

import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhNavigationBar
import com.alvevel.phonics.base.view.findLeftText

class NativeWebViewActivity : FragmentActivity() {

    /**
     * Back steps through WebView history first, and only when there is none left does the activity
     * finish as usual.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_webview)


        // The bar's back icon calls the same handler, so it also pops page history before leaving.
        findViewById<PhNavigationBar>(R.id.navigator).findViewById<View>(R.id.imvBack)?.setOnClickListener {
            NativeWebViewActivity@onBackPressed()
        }

        findViewById<WebView>(R.id.webview).settings.apply {
            javaScriptEnabled = true
            setSupportZoom(false)
            builtInZoomControls = false
        }

        findViewById<WebView>(R.id.webview).apply {
            webViewClient = object : WebViewClient() {

            }
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Each new page title replaces the bar's left text, if the bar has one.
                    findViewById<PhNavigationBar>(R.id.navigator).findLeftText()?.apply {
                        text = title
                    }
                }
            }
        }

        // Without a url extra nothing loads and the page stays blank.
        val url = intent.getStringExtra("url")?: return
        findViewById<WebView>(R.id.webview).loadUrl(url)

    }

    /**
     * Only defers to the superclass; the layout setup lives in the one-argument onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
}
