/*
 * Hosts a web page as a home tab. The factory stores a URL argument, and onActivityCreated loads
 * it if present. setupWebView attaches a plugin and the X5 client objects before the base setup
 * runs. A go-top event on the default EventBus scrolls the page to the top through JavaScript.
 */
package com.alvevel.phonics.home.v6

import android.os.Bundle
import android.view.View
import cn.cydevex.webview.WebViewFragment
import cn.cydevex.webview.WebViewManager
import com.alvevel.phonics.home.v6.model.ScrollTarget
import com.alvevel.phonics.home.v6.x5.X5CallBackClient
import com.alvevel.phonics.home.v6.x5.X5WebViewClientExtension
import com.obvalia.utils.EventMessage
import de.greenrobot.event.EventBus
class HomeWebViewFragment: WebViewFragment() {

    companion object {
        private const val KEY_URL = "url"

        @JvmStatic
        fun getUrlKey(): String {
            return KEY_URL
        }

        @JvmStatic
        fun newInstance(url: String?): HomeWebViewFragment {
            val bundle = Bundle().apply {
                // Stored as a Serializable but read back with getString, which works because the
                // stored object is still a String. A null URL means nothing is loaded.
                putSerializable(getUrlKey(), url)
            }
            return HomeWebViewFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun setupWebView() {
        val plugin = WebViewManager.getInstance().createPlugin(A(), webView)
        webView.addPlugin(plugin)

        // One client object serves both as the wrapped client extension and as the callback
        // client.
        var client = X5CallBackClient(webView.view, webView)
        webView.setWebViewClientExtension(X5WebViewClientExtension(client))
        webView.setWebViewCallbackClient(client)
        webView.setup()
        super.setupWebView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        arguments?.getString(getUrlKey())?.let {
            loadNewUrl(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(event: EventMessage) {
        if (ScrollTarget.kGoTop == event.getEventType()) {
            // Any failure of the script call is caught and dropped, so the event handler does not
            // throw.
            try {
                webView.evaluateJavascript(
                    "(function() { window.scrollTo(0, 0); })();",
                    null
                )
            } catch (e: Throwable) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hidden on every resume, so the base fragment's bar stays out of sight after returning to
        // this tab.
        navigationBar.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
