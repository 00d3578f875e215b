/*
 * Customizes web view screens as a BaseWebViewDelegate. The constructor hooks fragment listeners,
 * so full-screen modes toggle the navigation bar; on creation it adds an error overlay and sets
 * orientation and close-button visibility from the page parameters. setWebView configures each web
 * view: it rewrites hosts in test lanes, blocks file-URL access, and routes file choosers through
 * a storage permission prompt. It also registers the bridge's log and upload listeners. Nested
 * function objects supply a blank video poster, post-process uploads and restore the immersive
 * status bar after a permission grant.
 */
package com.alvevel.phonics.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.cydevex.web.UploadInfo
import cn.cydevex.web.WebUtils2
import cn.cydevex.webview.BaseWebView
import cn.cydevex.webview.BaseWebViewDelegate
import cn.cydevex.webview.WebViewActivity
import cn.cydevex.webview.WebViewDelegate
import cn.cydevex.webview.WebViewFragment
import com.alvevel.business.app.ContentResizeListener
import com.alvevel.business.util.permission.PermissionTipsController
import com.alvevel.crazyquiz.CrazyQuizWebBridge
import com.alvevel.phonics.app.AppBootstrap
import com.alvevel.phonics.base.bridge.EnvSwitcher
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.setImmersiveStatusBar
import com.alvevel.phonics.base.view.WebErrorLoadView
import com.alvevel.phonics.base.web.ShareHelperRecorder
import com.alvevel.phonics.base.web.WebErrorHandler
import com.alvevel.phonics.aicamera.DeviceInfo
import com.obvalia.utils.extension.layoutParamsOf
import com.obvalia.utils.media.PermissionManager
import common.ui.bar.SystemBarUtil
import lib.core.data.Params
import org.jetbrains.anko.matchParent
import java.io.File
import kotlin.math.ceil

class WebViewController(
    activity: Activity?,
    fragment: WebViewFragment?
) : BaseWebViewDelegate(activity, fragment) {

    /**
     * Kept so that listeners and getWebViewFragment reach the same fragment. It is null when the
     * controller is built for an activity alone.
     */
    private var webViewFragment = fragment

    init {
        if (activity != null) {
            ContentResizeListener.create(activity)
            if (activity is WebViewActivity) {
                activity.setCallback(PermissionResultCallback(activity))
            }
        }
        // Every fragment listener is registered only when a fragment is supplied.
        webViewFragment?.let { f ->
            f.setPageFullScreenListener { mode -> updateNavBar(mode) }
            f.setNavFullScreenListener { mode -> updateNavBar(mode) }
            f.setResumeListener {
            }
            f.setCreateListener {
                val hostActivity = f.activity as? WebViewFragment.HostActivity
                if (hostActivity != null) {
                    // A horizontal page has its title set to "1", which updateTabInfo maps to
                    // landscape.
                    val isHorizontal = f.param.isHorizontal
                    if (isHorizontal) {
                        // Writing the title into param means the later updateTabInfo call on the
                        // host also receives "1".
                        f.param.title = "1"
                        hostActivity.updateTabInfo("1", isHorizontal)
                    }
                }
                val errorView = WebErrorLoadView(activity)
                errorView.setOnWebErrorLoadListener(object : WebErrorLoadView.WebErrorLoadListener {
                    override fun onBackClick() {
                        // Back from the error view shows the web view again and removes the
                        // overlays, including this error view.
                        getWebViewFragment()?.webView?.visibility = View.VISIBLE
                        f.resetOverlays()
                    }

                    override fun onReloadClick() {
                        getWebViewFragment()?.reloadWebView()
                    }
                })
                errorView.id = 2131297368
                f.addOverlayView(errorView, layoutParamsOf(height = matchParent))
                if (f.param != null) {
                    (activity as? WebViewFragment.HostActivity)?.updateTabInfo(f.param.title, f.param.isHorizontal)
                    // In full screen the navigation bar is hidden. The close button shows only if
                    // a url is set and the back icon is not disabled. Outside full screen, the bar
                    // shows and the close button is hidden.
                    if (f.param.isFullscreen) {
                        f.navigationBar?.visibility = View.GONE
                        if (!WebUtils2.isEmpty(f.param.url) && !f.param.isDisableBackIcon) {
                            f.closeButton?.visibility = View.VISIBLE
                        } else {
                            f.closeButton?.visibility = View.GONE
                        }
                    } else {
                        f.navigationBar?.visibility = View.VISIBLE
                        f.closeButton?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Reads the title as an orientation code. "1" forces landscape, "2" forces portrait and "3"
     * hands isHorizontal to onFullScreenChanged. Any other title, or an empty one, changes
     * nothing.
     */
    override fun updateTabInfo(title: String?, isHorizontal: Boolean) {
        val activity = activity ?: return
        if (TextUtils.isEmpty(title)) {
            return
        }
        when(title) {
            "1" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            "2" -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            "3" -> {
                onFullScreenChanged(isHorizontal)
            }
        }
    }

    /**
     * Each binding creates a fresh controller for that activity and fragment pair instead of
     * reusing this one.
     */
    override fun bind(fragmentActivity: FragmentActivity, webViewFragment: WebViewFragment): WebViewDelegate {
        return WebViewController(fragmentActivity, webViewFragment)
    }

    fun getWebViewFragment(): WebViewFragment? {
        return webViewFragment
    }

    override fun setWebView(webView: BaseWebView?) {
        // The base delegate receives the web view first, before any settings or bridge listeners
        // are applied.
        super.setWebView(webView)
        // Hosts are rewritten only in the test environment and only when a lane name is selected.
        if (NetworkConfig.isTestEnv() && !TextUtils.isEmpty(EnvSwitcher.currentLaneName)) {
            webViewFragment?.let {
                it.param?.let {
                    EnvSwitcher.helper.rewriteHost(it)
                }
            }
        }
        // Device info is attached only after SDK initialization has finished.
        if (AppBootstrap.isSdkInitialized) {
            webView?.setUpLoadDeviceInfoImp(DeviceInfo.obtain(activity))
        }
        setFileAccess(webView, false)
        if (webView != null) {
            // Returning true claims the chooser request. The system picker is started only later,
            // from the permission callback.
            webView.fileChooserInterceptor = { view, _, params ->
                PermissionManager.getInstance().requestPermission(view.context as Activity, { granted ->
                    if (granted) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        val acceptTypes = params.acceptTypes
                        if (acceptTypes != null && acceptTypes.isNotEmpty() && !TextUtils.isEmpty(acceptTypes[0])) {
                            intent.type = params.acceptTypes[0]
                        } else {
                            intent.type = "*/*"
                        }
                        // Request code 10000 identifies the chooser result, which arrives in
                        // onActivityResult.
                        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(2131820999)), 10000)
                    } else {
                        // permission denied: release the pending upload callback
                        webView?.getmUploadCallbackAboveFive()?.onReceiveValue(null)
                        // Clearing the stored callback after answering null keeps it from being
                        // reused by a later request.
                        webView?.setmUploadCallbackAboveFive(null)
                    }
                }, StoragePermissionTip())
                true
            }
        }
        // Videos without a poster use the provider below.
        webView?.defaultVideoPosterProvider = BlankBitmapProvider
        webView?.getmBridge()?.let {
            // Bridge log events go to WebErrorHandler. Native upload results go to
            // FileUploadRecorder.
            it.setLogListener(WebErrorHandler(activity, ShareHelperRecorder(activity)))
            it.setNativeListener(FileUploadRecorder)
        }
        webView?.let {
            // Quiz handlers are registered on every web view passed in, after the bridge
            // listeners.
            CrazyQuizWebBridge.registerHandlers(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both settings take the same flag. The only caller here passes false, which blocks file URLs
     * from reaching other files or origins.
     */
    private fun setFileAccess(webView: BaseWebView?, allow: Boolean) {
        webView?.let { web ->
            val settings = web.settings
            settings.setAllowUniversalAccessFromFileURLs(allow)
            settings.setAllowFileAccessFromFileURLs(allow)
        }
    }

    /**
     * Returns a new 1×1 ARGB_8888 bitmap on each call. Its single pixel is transparent, so no
     * poster image is visible.
     */
    private object BlankBitmapProvider : (Void?) -> Bitmap {
        override fun invoke(v: Void?): Bitmap {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Styles 1 and 3 hide the navigation bar and style 2 shows it; other values leave it
     * unchanged. Immersive mode is switched on first, and only style 3 turns it off again. For
     * example, style 3 ends with the bar gone and immersive mode off.
     */
    private fun updateNavBar(pageStyle: Int) {
        webViewFragment?.let { fragment ->
            SystemBarUtil.setImmersive(fragment.activity, true)
            fragment.navigationBar?.let { ll ->
                when (pageStyle) {
                    1 -> {
                        ll.visibility = View.GONE
                    }
                    2 -> {
                        ll.visibility = View.VISIBLE
                    }
                    3 -> {
                        ll.visibility = View.GONE
                    }
                }
            }
            if (pageStyle == 3) {
                SystemBarUtil.setImmersive(fragment.activity, false)
            }
        }
    }

    /**
     * Supplies the prompt text shown with the storage permission request, which says the
     * permission is needed to upload images, videos or files.
     */
    class StoragePermissionTip : PermissionTipsController() {

        override fun getTitle(): String {
            return "为实现图片，视频或者文件上传，需要开启存储权限哦~"
        }
    }

    /**
     * Turns a finished upload into Params holding the url, the duration and the start and
     * completion times. It also copies the local file to a sibling named from e_2.a applied to the
     * url.
     */
    private object FileUploadRecorder : (WebUtils2.UploadCallback, WebUtils2.Progress, String?, Long?, Long?) -> Void? {
        override fun invoke(callback: WebUtils2.UploadCallback, progress: WebUtils2.Progress, url: String?, startTime: Long?, completeTime: Long?): Void? {
            val path = progress.path()
            val duration = progress.duration()
            val uploadInfo = UploadInfo()
            uploadInfo.url = url
            val params = Params()
            params.put("url", uploadInfo.url)
            // The duration is rounded up, so 2.3 becomes 3.
            params.put("duration", ceil(duration).toInt())
            params.put("uploadStartTime", startTime)
            params.put("uploadCompleteTime", completeTime)
            val old = File(path)
            // A failed copy is swallowed, so "path" is simply left out of the params.
            runCatching {
                if (old.exists()) {
                    val new = File("${old.parent}/${com.sina.weibo.sdk.e.e_2.a(uploadInfo.url)}")
                    old.copyTo(new, overwrite = true)
                    params.put("path", Uri.fromFile(new))
                }
            }
            // The callback is always answered, whether or not "path" was added.
            callback.onResult(params)
            return null
        }
    }

    /**
     * Wraps the activity's permission callback. A grant reapplies the immersive status bar; a
     * denial does nothing.
     */
    private class PermissionResultCallback(private val activity: WebViewActivity) : (Boolean) -> Void? {

        override fun invoke(granted: Boolean): Void? {
            if (granted) {
                activity.setImmersiveStatusBar()
            }
            return null
        }
    }

}
