/*
 * Connects a hybrid web page to native app features. attach builds a fresh bridge for each page,
 * stores its activity and web view, creates the share, camera, TTS, RTC and audio helpers, and
 * registers each module/action pair with invokeNativeAction so that page calls reach a
 * companion-object handler. Handlers take the request's RouteParams and a JsCallback, and often
 * the bridge itself. When they answer, they do so through onSuccess or onError, either at once or
 * later from a permission result, a background thread or an activity result. Native scoring keeps
 * state across calls through pendingCallback, which is set by stopNativeScore, answered when
 * scoring finishes or fails, and cleared by cancelNativeScore. release unregisters listeners and
 * nulls activity and webView, after which handlers that look them up return without acting.
 */
package com.alvevel.phonics.webview

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import cn.cydevex.web.WebResponse
import cn.cydevex.web.WebUtils2
import cn.cydevex.webview.BaseWebView
import cn.cydevex.webview.WebViewPlugin
import com.alvevel.business.util.AiChatVoiceManager
import com.alvevel.business.util.ThreadUtil
import com.alvevel.business.util.permission.PermissionTipsController
import com.alvevel.phonics.R
import com.alvevel.phonics.aicamera.AiCameraController
import com.alvevel.phonics.ai.AiCameraManager
import com.alvevel.phonics.aicamera.GsonUtils
import com.alvevel.phonics.aicamera.ViewCapture
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.app.PhonicsSplashHelper
import com.alvevel.phonics.base.BaseGlobals
import com.alvevel.phonics.base.X5Manager
import com.alvevel.phonics.base.di.QualifierRegistry
import com.alvevel.phonics.base.extension.runInBackground
import com.alvevel.phonics.base.contract.FeatureFlags
import com.alvevel.phonics.base.banner.FeatureListFetcher
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.alvevel.phonics.base.share.ShareResultEvent
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.utils.BatteryHelper
import com.alvevel.phonics.base.utils.ChannelUtils
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.parentcontrol.view.ControlItem
import com.alvevel.phonics.base.view.parentcontrol.view.ParentControlActivityPh
import com.alvevel.phonics.util.voice.VoiceRecorder
import com.alvevel.phonics.netcheck.NetQualityMonitor
import com.alvevel.phonics.netcheck.RemoteConfigs
import com.alvevel.phonics.course.lesson.WebOpener
import com.alvevel.phonics.course.upload.UploadQueue
import com.alvevel.phonics.course.view.AudioRecordBridge
import com.alvevel.phonics.home.v5.HomeActivityV5
import com.alvevel.phonics.rtc.bridge.RtcImConfig
import com.alvevel.phonics.rtc.bridge.RtcWebBridge
import com.alvevel.phonics.device.StreamTtsPlayer
import com.alvevel.phonics.ui.CameraCropActivity
import com.alvevel.phonics.ui.CameraSearchingActivity
import com.alvevel.phonics.ui.widget.RequestPermissionView
import com.alvevel.phonics.ui.widget.faceu.FaceuManager
import com.alvevel.phonics.utils.screenshot.ScreenShotShareActivity
import com.alvevel.phonics.utils.screenshot.ViewScreenshotHelper
import com.alvevel.phonics.webview.module.WordScore
import com.alvevel.reading.profile.achievement.AchievementManager
import com.obvalia.gop.GopManager
import com.obvalia.gop.Language
import com.obvalia.gop.PartialResult
import com.obvalia.gop.RecordCallback
import com.obvalia.gop.ScoreResult
import com.obvalia.gop.util.ThreadHelper
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.AppEnv
import com.obvalia.utils.AppUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.Logger
import com.obvalia.utils.extension.jsonObjectOf
import com.obvalia.utils.permission.DownloadSaver
import com.obvalia.utils.media.PermissionManager
import com.obvalia.utils.permission.result.ActivityResultHelper
import com.obvalia.utils.toast.ToastUtils
import de.greenrobot.event.EventBus
import app.media.ContextUtils
import hybrid.bus.base.core.HybridRegistry
import app.model.share.ShareMessage
import app.analytics.ReportManager
import app.analytics.ShareConfig
import app.http.log.NativeReporter
import app.stats.ReportCallback
import app.stats.ReportHub
import app.core.route.RouteParams
import app.http.client.HttpManager
import app.http.client.HttpTask
import app.http.client.ProgressListenerHolder
import infra.jetpack.live.bus.LiveBus
import java.io.File
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.get

/**
 * attach returns a new instance rather than configuring this one. The helper fields below are
 * therefore filled only on instances made by attach; a bare constructed instance has a null
 * activity and webView, and its overrides mostly do nothing through the ?. calls.
 */
class PhonicsWebBridge : WebViewPlugin, HybridRegistry.Listener, WebUtils2.JsBridgeListener {

    /**
     * Set by attach and cleared by release. Handlers read it with ?. or null checks, so after
     * release they skip work that needs a host activity.
     */
    private var activity: Activity? = null
    private var shareHandler: ShareHelper? = null
    /**
     * Created in initAudioHandler and kept only so release can unregister it.
     */
    private var audioHandler: PayCallbackHandler? = null
    /**
     * Holds the callback from stopNativeScore until scoring ends. startScoring's onResult answers
     * it with the same data as the start callback, and reportScoreError answers it with the same
     * error; both then set it to null. cancelNativeScore drops it without answering it.
     */
    var pendingCallback: WebUtils2.JsCallback? = null

    /**
     * Invoked by courseListTranstionCompletion after the page has been answered. It is null until
     * setCourseTransitionListener is called.
     */
    private var courseTransitionCallback: (() -> Unit)? = null

    /**
     * Set true by showPermissionPopView. startCapture's delayed task skips its own camera request
     * while this is true, then resets it to false in either case, so the flag suppresses one
     * capture request at most.
     */
    private var permissionPending = false
    /**
     * The AudioRecordBridge built in attach, which forwards onPause and onResume.
     */
    private var audioLifecycleHelper: AudioRecordBridge? = null
    private var rtcHelper: RtcWebBridge? = null
    /**
     * At most one listener is registered on the default EventBus at a time. parentalControlListen
     * unregisters the old listener before registering a new one, and release unregisters the last
     * one.
     */
    private var parentControlListener: ParentControlListener? = null
    private var webView: BaseWebView? = null
    private var streamTtsPlayer: StreamTtsPlayer? = null
    private var cameraStickerHelper: AiCameraController? = null
    /**
     * Created eagerly, unlike the other helpers, so the screen-record handlers use it without a
     * null check.
     */
    private var recordScreenHelper: RecordReportScreenHelper = RecordReportScreenHelper()

    /**
     * Passing null clears the listener, and courseListTranstionCompletion then only answers the
     * page.
     */
    fun setCourseTransitionListener(listener: (() -> Unit)?) {
        courseTransitionCallback = listener
    }

    /**
     * The plugin name is the base-config value under key app_js_whitelist. When that key is unset,
     * it falls back to a comma-separated pair of hosts.
     */
    override fun getName(): String =
        AppGlobals.getBaseConfig().getStringOrDefault("app_js_whitelist", ".app.example,app.example")

    /**
     * Runs only through rtcHelper. Before attach sets it, or on a bare instance, the task is never
     * run.
     */
    override fun postTask(task: Runnable) {
        rtcHelper?.checkWakeOpen(task)
    }

    /**
     * A no-op when there is no share helper, for example after release.
     */
    override fun setData(data: Serializable) {
        shareHandler?.showShareDialog(data)
    }

    /**
     * webView!! is reached only when shareHandler is non-null. attach sets both fields, and
     * release nulls webView before shareHandler, so the ?. stops the call first.
     */
    override fun load(params: RouteParams, callback: WebUtils2.ShareCallback, platform: ShareConfig.ShareChannel) {
        shareHandler?.shareWebPage(webView!!, params, callback, platform)
    }

    /**
     * Requires both a live activity reference and a share helper whose canShare returns true. A
     * null helper compares unequal to true.
     */
    override fun isActive(): Boolean =
        activity != null && shareHandler?.canShare() == true

    /**
     * Returns true when the online config PFWebNetProxy is exactly the string "true", or when the
     * local preference FORCE_NET_CONNECT is set. TextUtils.equals treats a missing config value as
     * unequal rather than throwing.
     */
    override fun isLoading(): Boolean =
        TextUtils.equals(OnlineConfigManager.getInstance().getString("PFWebNetProxy"), "true") ||
                AppGlobals.getSharedPreferences().getBoolean("FORCE_NET_CONNECT", false)

    /**
     * Returns true when the URL was consumed natively. A finished activity returns false before
     * any scheme is checked. The three scheme prefixes are tested before WebUrlFilter, so matching
     * URLs never reach the filter.
     */
    override fun handleUrl(url: String): Boolean {
        val act = this.activity
        if (PhBaseActivity.isFinishedActivity(act)) return false

        // Everything after the marker is URL-decoded as UTF-8, parsed as a JSON object and handed
        // to ShareMessage.send; for example "%7B%7D" decodes to "{}". JSON and encoding failures
        // are only printed, and the method still returns true, so a malformed link is swallowed
        // rather than loaded.
        if (url.startsWith("example-link://?json=")) {
            try {
                val ctx = this.activity
                val messageParser = ShareMessage()
                // The prefix itself contains "json=", so indexOf finds that first occurrence, and
                // adding 5 (the marker's length) starts the substring just after the prefix.
                val jsonStr = url.substring(url.indexOf("json=") + 5)
                val decoded = URLDecoder.decode(jsonStr, "utf-8")
                val parsed = JSONObject(decoded)
                ShareMessage.send(ctx, messageParser.parse2(parsed)!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return true
        }

        // Both app-link schemes are re-dispatched as an ACTION_VIEW intent with NEW_TASK and the
        // DEFAULT category. The method returns true even when the activity is null and nothing is
        // started.
        if (url.startsWith("example://app.example/applinks?") || url.startsWith("example-read://app.example/applinks?")) {
            val intent = Intent()
            intent.data = Uri.parse(url)
            intent.action = "android.intent.action.VIEW"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory("android.intent.category.DEFAULT")
            activity?.startActivity(intent)
            return true
        }

        // This scheme is resolved in-process by ShareMessage rather than through an intent.
        if (url.startsWith("example-phonics://app.example/applinks?")) {
            ShareMessage.handleUri(activity, Uri.parse(url))
            return true
        }

        // Every remaining URL is decided by WebUrlFilter, which also receives the current web view
        // (null after release).
        return WebUrlFilter.shouldBlockUrl(url, webView)
    }

    /**
     * Every error built here uses the domain "audio", whatever the calling handler. The scoring
     * and upload handlers pass their own negative or small positive codes.
     */
    fun reportError(callback: WebUtils2.JsCallback, msg: String, code: Int) {
        callback.onError(WebUtils2.WebError("audio", msg, code))
    }

    /**
     * Forwards the event to the web view; this is a no-op once release has nulled webView.
     */
    override fun dispatchEvent(eventId: Int, data: JSONObject) {
        webView?.dispatchMessage(eventId, data)
    }

    /**
     * The finishing flag is false when the activity is null, because the comparison with true
     * fails.
     */
    override fun onPause() {
        audioLifecycleHelper?.onPause(activity?.isFinishing == true)
    }

    override fun onResume() {
        audioLifecycleHelper?.onResume()
    }

    /**
     * Listeners are unregistered first. The camera is then stopped while the activity is still
     * held, because stopCamera needs it; the camera receives an empty RouteParams. Only after that
     * are activity and webView nulled.
     */
    override fun release() {
        if (parentControlListener != null) {
            EventBus.getDefault().unregister(parentControlListener)
        }
        HybridRegistry.unregister(this)
        UploadQueue.clearCallbacks()
        audioHandler?.unregister()
        streamTtsPlayer?.release()

        val act = activity
        if (act != null) {
            cameraStickerHelper?.stopCamera(act, RouteParams())
        }

        activity = null
        webView = null
        shareHandler?.cancelShare()
        shareHandler = null
        rtcHelper?.onDestroy()
        // The shared network-quality icon and the Faceu view are detached so they stop pointing at
        // this page's views.
        NetQualityMonitor.getInstance().bindIcon(null)
        FaceuManager.getInstance().attachView(null)

        // Voice chat is re-enabled here because scoring and nativeScoreInfo may have disabled it.
        // runCatching keeps a failure from escaping release.
        runCatching {
            AiChatVoiceManager.setDisabled(false)
        }
    }

    /**
     * Builds a JSON object with error_code and msg, then adds each extra pair with put, so an
     * extra named error_code or msg overwrites those keys. With org.json, putting a null value
     * removes the key. The result is reported with tag LocalSdkScore, category 310001 and the
     * given code. For example, (5, "m", "fileInfo" to obj) produces
     * {"error_code":5,"msg":"m","fileInfo":obj}.
     */
    fun reportLocalError(code: Int, msg: String, vararg extras: Pair<String, Any?>) {
        val data = jsonObjectOf("error_code" to code, "msg" to msg)
        for (kv in extras) {
            data.put(kv.first, kv.second)
        }
        val json = data.toString()
        val scheduler = ReportHub.getScheduler()
        val cb = ReportCallback()
        cb.setTag("LocalSdkScore")
        cb.setErrorCode(code)
        cb.setCategory(310001)
        scheduler.report(310001, json, cb)
    }

    // Builds a new bridge instance bound to the given page rather than reusing this one.
    override fun attach(activity: Activity, view: BaseWebView): PhonicsWebBridge {
        val bridge = PhonicsWebBridge()
        bridge.webView = view
        bridge.activity = activity
        bridge.shareHandler = ShareHelper(activity)
        bridge.cameraStickerHelper = AiCameraManager.createController()
        bridge.streamTtsPlayer = StreamTtsPlayer(RemoteConfigs.isAnticadenceEnabled())
        // The order matters. initAudioHandler and attachVoiceHandler read webView and activity, so
        // those are set first. rtcHelper is assigned before registerBridgeHandlers because that
        // method calls rtcHelper?.registerJsHandlers(); reversing the two would silently skip the
        // RTC handlers.
        bridge.registerListeners()
        bridge.initAudioHandler()
        bridge.attachVoiceHandler()
        bridge.applyDebugSetting()
        bridge.rtcHelper = RtcWebBridge(activity, view)
        bridge.registerBridgeHandlers()
        // The record bridge registers its own handlers on the same view and is kept for the pause
        // and resume forwarding.
        val recordBridge = AudioRecordBridge(view)
        recordBridge.registerJsHandlers()
        bridge.audioLifecycleHelper = recordBridge
        // The tips object supplies the title for the storage-permission prompt used by the web
        // view.
        view.setPermissonTipsListener(AlbumPermissionTips())
        return bridge
    }

    /**
     * Does nothing without a web view. Each lambda captures this instance as self and the view as
     * wv, so a handler always acts on the bridge that registered it. The handler functions all
     * return true.
     */
    fun registerBridgeHandlers() {
        val wv = webView
        if (wv == null) return
        val self = this

        wv.invokeNativeAction("achievement", "check") { p, cb -> checkAchievement(self, p, cb) }
        wv.invokeNativeAction("phonics", "refreshHome") { p, cb -> refreshHome(p, cb) }
        wv.invokeNativeAction("phonics", "isAppInstalled") { p, cb -> isAppInstalled(p, cb, wv) }
        wv.invokeNativeAction("phonics", "checkWebview") { p, cb -> checkWebview(p, cb) }
        wv.invokeNativeAction("common", "parental") { p, cb -> parentalControlListen(self, p, cb) }
        wv.invokeNativeAction("core", "batteryState") { p, cb -> batteryState(p, cb, wv) }
        wv.invokeNativeAction("core", "navBarHeight") { p, cb -> navBarHeight(self, p, cb) }
        wv.invokeNativeAction("phonics", "setWebViewWidth") { p, cb -> setWebViewWidth(self, p, cb) }
        wv.invokeNativeAction("common", "getAppChannel") { p, cb -> getAppChannel(p, cb) }
        wv.invokeNativeAction("common", "takeScreenshot") { p, cb -> takeScreenshot(wv, self, p, cb) }
        wv.invokeNativeAction("core", "event") { p, cb -> logEvent(p, cb) }
        wv.invokeNativeAction("aiCourse", "videoPlayCompletion") { p, cb -> videoPlayCompletion(p, cb) }
        wv.invokeNativeAction("audio", "setVoiceWakeStatus") { p, cb -> setVoiceWakeStatus(p, cb) }
        wv.invokeNativeAction("audio", "startNativeScore") { p, cb -> startNativeScore(self, p, cb) }
        wv.invokeNativeAction("audio", "stopNativeScore") { p, cb -> stopNativeScore(self, p, cb) }
        wv.invokeNativeAction("audio", "cancelNativeScore") { p, cb -> cancelNativeScore(self, p, cb) }
        wv.invokeNativeAction("audio", "nativeScoreInfo") { p, cb -> nativeScoreInfo(self, p, cb) }
        wv.invokeNativeAction("audio", "uploadAudioFile") { p, cb -> uploadAudioFile(self, p, cb) }
        wv.invokeNativeAction("aiCourse", "courseListTranstionCompletion") { p, cb -> courseListTranstionCompletion(self, p, cb) }

        // The camera registrar is built only when the view exposes an underlying bridge. It is
        // constructed for its side effects, and the object is not kept.
        val bridge = wv.getmBridge()
        if (bridge != null) {
            CameraBridgeRegistrar(bridge, wv)
        }

        wv.invokeNativeAction("ai", "takePhotoGetUrl") { p, cb -> takePhotoGetUrl(self, p, cb) }
        wv.invokeNativeAction("ai", "startCapture") { p, cb -> startCapture(self, p, cb) }
        wv.invokeNativeAction("device", "vibrateHaptic") { p, cb -> vibrateHaptic(wv, p, cb) }
        wv.invokeNativeAction("device", "screenShot") { p, cb -> screenShot(self, p, cb) }
        wv.invokeNativeAction("ai", "screenRecord_Start") { p, cb -> startScreenRecord(self, p, cb) }
        wv.invokeNativeAction("ai", "screenRecord_Stop") { p, cb -> stopScreenRecord(self, p, cb) }
        wv.invokeNativeAction("ai", "showPermissionPopView") { p, cb -> showPermissionPopView(self, p, cb) }
        wv.invokeNativeAction("ai", "faceSticker") { p, cb -> faceSticker(self, p, cb) }
        wv.invokeNativeAction("ai", "destroySticker") { p, cb -> destroySticker(self, p, cb) }
        wv.invokeNativeAction("ai", "tranformPosition") { p, cb -> tranformPosition(self, p, cb) }
        wv.invokeNativeAction("ai", "destroyCapture") { p, cb -> destroyCapture(self, p, cb) }
        wv.invokeNativeAction("ai", "takePhoto") { p, cb -> takePhoto(self, p, cb) }
        wv.invokeNativeAction("ai", "screenShot") { p, cb -> screenShotCapture(self, p, cb) }
        wv.invokeNativeAction("ai", "checkRTC") { p, cb -> checkRtc(p, cb) }
        wv.invokeNativeAction("course", "videoProgressSkipEnbale") { p, cb -> videoProgressSkipEnable(p, cb) }
        wv.invokeNativeAction("course", "autoEndRecognize") { p, cb -> autoEndRecognize(p, cb) }
        // Registered between the other groups; this relies on rtcHelper already being set by
        // attach.
        rtcHelper?.registerJsHandlers()
        wv.invokeNativeAction("audio", "streamPlayStart") { p, cb -> streamPlayStart(self, p, cb) }
        wv.invokeNativeAction("audio", "streamPlayText") { p, cb -> streamPlayText(self, p, cb) }
        wv.invokeNativeAction("audio", "streamPlayMute") { p, cb -> streamPlayMute(self, p, cb) }
        wv.invokeNativeAction("audio", "streamPlayStop") { p, cb -> streamPlayStop(self, p, cb) }
        wv.invokeNativeAction("im", "audioDownLoad") { p, cb -> downloadAudio(self, p, cb) }
    }

    /**
     * Registers this bridge as both arguments, and release reverses it with
     * HybridRegistry.unregister.
     */
    fun registerListeners() {
        HybridRegistry.register(this, this)
    }

    /**
     * Audio events from the registry are accepted and ignored.
     */
    override fun onAudioEvent(url: String?, size: Long, status: Int, progress: Int, filePath: String?, duration: Long) {
    }

    /**
     * The handler is created only when a web view exists, and it is stored so release can
     * unregister it.
     */
    fun initAudioHandler() {
        val view = webView
        if (view != null) {
            val handler = PayCallbackHandler(activity)
            audioHandler = handler
            view.setAudioHandler(handler)
        }
    }

    /**
     * A new VoiceRecorder is created on every call and is not kept by the bridge.
     */
    fun attachVoiceHandler() {
        webView?.setVoiceHandler(VoiceRecorder(activity))
    }

    /**
     * Web debugging follows the WEB_DEBUG preference, which defaults to off.
     */
    fun applyDebugSetting() {
        webView?.setEnableDebug(AppGlobals.getSharedPreferences().getBoolean("WEB_DEBUG", false))
    }

    private fun downloadFile(url: String, filePath: String, callback: WebUtils2.JsCallback) {
        val manager = HttpManager.getInstance(AppContextHolder.getContext())
        val uri = Uri.parse(url)
        val dotIndex = if (uri.path != null) uri.path!!.lastIndexOf(".") else -1
        val isDotName = dotIndex > 0
        var adjustedPath = filePath

        if (isDotName) {
            adjustedPath += uri.path!!.substring(dotIndex)
        }

        // The file directory and the name are joined without adding a separator, so the directory
        // string must already end in one.
        val localPath = AppEnv.current().getFileDir() + adjustedPath
        ProgressListenerHolder(url, manager, localPath, { task ->
            onDownloadFinished(localPath, callback, task)
        }, !isDotName).execute()
    }

    /**
     * EventBus calls onEventMainThread by name on the main thread. Because the parameter is Any,
     * every posted event reaches this listener. Only a ControlItem whose text is "webview" answers
     * the page, with code 0 when enabled and -1 otherwise, and each such event calls onSuccess
     * again.
     */
    class ParentControlListener(private val callback: WebUtils2.JsCallback) {
        fun onEventMainThread(event: Any) {
            if (event is ControlItem) {
                if (TextUtils.equals(event.text, "webview")) {
                    val result = RouteParams()
                    result.put("code", if (event.enabled) 0 else -1)
                    callback.onSuccess(result)
                }
            }
        }
    }

    /**
     * Supplies the title text for the storage-permission tips that attach installs on the web
     * view.
     */
    class AlbumPermissionTips : PermissionTipsController() {
        override fun getTitle(): String {
            return "为了保存图片到相册，需要开启存储权限哦~"
        }
    }

    /**
     * Handlers are static, and the bridge they act on is passed in explicitly by the lambdas in
     * registerBridgeHandlers. Each returns true.
     */
    companion object {

        /**
         * On success it prefers the path reported by the response over the planned local path. It
         * copies the file into Download, shows a toast for the outcome and deletes the temporary
         * file whether or not the copy worked. The callback gets onSuccess even when saving fails;
         * only an exception or a failed download gives onError(null).
         */
        private fun onDownloadFinished(locaPath: String, callback: WebUtils2.JsCallback, task: HttpTask) {
            val response = task.response
            if (response.success) {
                try {
                    val path = if (!TextUtils.isEmpty(response.filePath)) task.response.filePath else locaPath
                    val downloadFile = File(path)
                    if (DownloadSaver.saveToDownload(downloadFile, downloadFile.name)) {
                        ToastUtils.show("已保存文件到Download文件夹")
                    } else {
                        ToastUtils.show("保存文件失败")
                    }
                    downloadFile.delete()
                    callback.onSuccess(null)
                } catch (e: Exception) {
                    callback.onError(null)
                    ToastUtils.show("保存文件失败")
                }
            } else {
                Logger.log("onFail")
                ToastUtils.show("下载文件失败")
                callback.onError(null)
            }
        }

        /**
         * The params are ignored; the answer is always the channel from ChannelUtils.
         */
        private fun getAppChannel(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val result = RouteParams()
            result.put("channel", ChannelUtils.getChannel())
            callback.onSuccess(result)
            return true
        }

        /**
         * Both qrCodeStr and logoImgStr must be non-empty. The target view, lyBase, is looked up
         * first inside the fragment tagged "webveiw_fragment_tag" and then in the activity. If the
         * strings are empty, the context is not an Activity, or no view is found, the same error
         * is sent at once.
         */
        private fun takeScreenshot(wv: BaseWebView, phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val qr = params?.getString("qrCodeStr")
            val logo = params?.getString("logoImgStr")
            var handled = false

            if (!qr.isNullOrEmpty() && !logo.isNullOrEmpty()) {
                val ctx = wv.context
                val act = ctx as? Activity

                if (act != null) {
                    val frag = (act as? FragmentActivity)?.supportFragmentManager
                        ?.findFragmentByTag("webveiw_fragment_tag")
                    val view = frag?.view?.findViewById<View>(R.id.lyBase)
                        ?: (act as? FragmentActivity)?.findViewById<View>(R.id.lyBase)

                    if (view != null) {
                        // handled is set before the permission request. The check below therefore
                        // does not fire while the request is pending, and from then on the
                        // permission callback decides the answer.
                        handled = true
                        PermissionManager.getInstance().requestWritePermission(act) { granted ->
                            if (onStoragePermissionResult(callback, params, view, phonics, act, qr, logo, granted)) {
                                handled = true
                            }
                        }
                    }
                }
            }

            if (!handled) {
                callback.onError(WebUtils2.WebError("common", "qr或者logo图片链接为空", 0))
            }
            return true
        }

        /**
         * When granted, the result of shareScreenshot is returned. When denied, the page gets a
         * "common" error with code 0 and false is returned.
         */
        private fun onStoragePermissionResult(callback: WebUtils2.JsCallback, params: RouteParams?, targetView: View, phonics: PhonicsWebBridge, act: Activity, qr: String?, logo: String?, granted: Boolean): Boolean {
            if (granted) {
                return shareScreenshot(params, targetView, phonics, act, callback, qr, logo)
            }
            callback.onError(WebUtils2.WebError("common", "没有存储权限", 0))
            return false
        }

        // Returns true once the share result observer has been attached.
        private fun shareScreenshot(params: RouteParams?, targetView: View, phonics: PhonicsWebBridge, act: Activity, callback: WebUtils2.JsCallback, qr: String?, logo: String?): Boolean {
            // A zero or inverted end coordinate means the view's edge. For example, startX 100
            // with endX 0 gives endX equal to the view's width. The share result observer needs a
            // FragmentActivity, but the capture runs without one. If captureRegion returns null,
            // no share screen opens and the page is not answered.
            var observing = false
            if (params != null) {
                val startX = params.getInt("startX")
                val startY = params.getInt("startY")
                val endXParam = params.getInt("endX")
                val endX = if (endXParam <= startX) targetView.width else endXParam
                val endYParam = params.getInt("endY")
                val endY = if (endYParam <= startY) targetView.height else endYParam
                val fa = phonics.activity as? FragmentActivity
                if (fa != null) {
                    observing = true
                    // The observer is bound to the activity's lifecycle. Each shareResult event it
                    // receives calls onSuccess on this callback.
                    LiveBus.get("shareResult", ShareResultEvent::class.java)
                        .observe(fa) { platform -> onShareResult(callback, platform) }
                }
                val capResult = ViewScreenshotHelper(act).captureRegion(targetView, startX, startY, endX, endY)
                if (capResult != null) {
                    ScreenShotShareActivity.start(phonics.activity, capResult.path, "ph", qr, logo)
                }
            }
            return observing
        }

        /**
         * A null event is reported with an empty shareChannel string.
         */
        private fun onShareResult(callback: WebUtils2.JsCallback, platform: ShareResultEvent?) {
            val rp = RouteParams()
            rp.put("shareChannel", platform?.platformName() ?: "")
            callback.onSuccess(rp)
        }

        /**
         * location defaults to 0. The page is answered at once, before the fetch completes; the
         * fetched index is passed on to openAchievementPage.
         */
        private fun checkAchievement(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val loc = params?.getInt("location", 0) ?: 0
            AchievementManager.getInstance().fetchExpWithIndex({ i ->
                openAchievementPage(phonics, i)
            }, loc)
            callback.onSuccess(null)
            return true
        }

        /**
         * The index is not used: the dialog is shown for the bridge's current activity, which may
         * be null after release.
         */
        private fun openAchievementPage(phonics: PhonicsWebBridge, key: Int) {
            AchievementManager.getInstance().showExpDialog(phonics.activity)
        }

        /**
         * Both eventId and tag are required; otherwise the page gets a "core" error with code -1.
         * An optional Map under "params" selects the overload that reports extra fields.
         */
        private fun logEvent(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val eventId = params?.getString("eventId")
            val tag = params?.getString("tag")
            val extras = params?.get("params") as? Map<*, *>

            if (!eventId.isNullOrEmpty() && !tag.isNullOrEmpty()) {
                if (extras == null) {
                    EventTracker.reportEvent(eventId, tag)
                    callback.onSuccess(null)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    EventTracker.reportEvent(eventId, tag, extras as java.util.HashMap<String, Any>)
                    callback.onSuccess(null)
                }
            } else {
                callback.onError(WebUtils2.WebError("core", "param failure", -1))
            }
            return true
        }

        /**
         * While the splash is shown, the callback is parked in WebOpener.webCallback to be
         * answered elsewhere; otherwise it is answered immediately.
         */
        private fun videoPlayCompletion(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (PhonicsSplashHelper.isSplashShown()) {
                WebOpener.webCallback = callback
            } else {
                callback.onSuccess(null)
            }
            return true
        }

        /**
         * Does nothing when remote config disables the wake-up teacher. A missing status counts as
         * false, which stops recognition and disables voice chat. This handler never answers the
         * callback.
         */
        private fun setVoiceWakeStatus(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (RemoteConfigs.isDisableWakeupTeacher()) return true

            val enabled = params?.getBoolean("status") ?: false
            if (enabled) {
                AiChatVoiceManager.setDisabled(false)
            } else {
                AiChatVoiceManager.setRecognizing(false)
                AiChatVoiceManager.setDisabled(true)
            }
            return true
        }

        /**
         * Scoring starts directly when record permission is already held. Otherwise permission is
         * requested through the activity; a denial is reported with code -29998. With no activity,
         * neither path runs.
         */
        private fun startNativeScore(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val self = phonics
            Log.e("zdzd", "registerInterface: startNativeScore")

            if (!PermissionManager.getInstance().hasRecordPermission(AppContextHolder.getContext())) {
                val act = self.activity
                if (act != null) {
                    PermissionManager.getInstance().requestRecord(act) { granted ->
                        onScorePermissionResult(params, self, callback, granted)
                    }
                }
            } else {
                startScoring(params, self, callback)
            }
            return true
        }

        /**
         * The permission result decides between scoring and a -29998 error. Both outcomes keep the
         * same params and callback.
         */
        private fun onScorePermissionResult(params: RouteParams?, phonics: PhonicsWebBridge, callback: WebUtils2.JsCallback, granted: Boolean) {
            if (granted) {
                startScoring(params, phonics, callback)
            } else {
                reportScoreError(phonics, callback, "没有生成权限", -29998)
            }
        }

        /**
         * Sends the same error to the start callback and to any pending stop callback, then clears
         * the pending one. A null message becomes an empty string. Voice chat is re-enabled unless
         * remote config disables wake-up.
         */
        private fun reportScoreError(phonics: PhonicsWebBridge, callback: WebUtils2.JsCallback, msg: String?, code: Int) {
            phonics.reportError(callback, msg ?: "", code)
            if (phonics.pendingCallback != null) {
                phonics.reportError(phonics.pendingCallback!!, msg ?: "", code)
                phonics.pendingCallback = null
            }
            NativeReporter.report("LocalSdkScore", msg)
            if (!RemoteConfigs.isDisableWakeupTeacher()) {
                AiChatVoiceManager.setDisabled(false)
            }
        }

        /**
         * Scoring needs non-null params and a non-empty content. The thresholds arrive as strings
         * and are parsed to floats, with defaults "0", "0", "0" and "90"; a missing shortThreshold
         * becomes 90f. Any other input falls through to the -29999 parameter error at the end.
         */
        private fun startScoring(params: RouteParams?, phonics: PhonicsWebBridge, callback: WebUtils2.JsCallback) {
            if (params != null) {
                val content = params.getString("content")
                if (!content.isNullOrEmpty()) {
                    val audioSumTimeLenThreshold = params.getString("audioSumTimeLenThreshold", "0")?.toFloat()
                    val textReadDoneThreshold = params.getString("textReadDoneThreshold", "0")?.toFloat()
                    val audioEngSilLenThreshold = params.getString("audioEngSilLenThreshold", "0")?.toFloat()
                    val shortThreshold = params.getString("shortThreshold", "90")?.toFloat()
                    val lang = params.getString("language", "en")

                    Log.e("zdzdzd", "startNativeScore: " + lang + GopManager.getLanguage())

                    // The try covers only pausing Faceu and scheduling the work. Exceptions thrown
                    // inside the runAsync block happen on another thread and are not caught here.
                    try {
                        FaceuManager.getInstance().setPaused(true)
                        ThreadHelper.runAsync {
                            // Any previous recording session is cancelled before a new one starts,
                            // so two sessions never overlap.
                            GopManager.cancel()
                            GopManager.startRecording(params.getString("content"), audioSumTimeLenThreshold ?: 0f, textReadDoneThreshold ?: 0f, audioEngSilLenThreshold ?: 0f, shortThreshold ?: 90f,
                                object : RecordCallback {
                                    // The phoneme list is serialized with Gson and re-parsed as a
                                    // JSONArray. If that fails, phonemescore stays null while
                                    // score, path and wordscore are still sent.
                                    override fun onResult(filePath: String?, result: ScoreResult?) {
                                        var phonemeArray: JSONArray? = null
                                        val phonemeList = result?.phonemescore

                                        if (phonemeList != null) {
                                            try {
                                                phonemeArray = JSONArray(GsonUtils.toJson(phonemeList))
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }

                                        val totalScore = result?.totalscore?.rawScore
                                        val data = jsonObjectOf(
                                            "score" to totalScore,
                                            "path" to filePath,
                                            "wordscore" to WordScore.transFromGop(result?.wordscore),
                                            "phonemescore" to phonemeArray
                                        )

                                        Log.e("zdzdzd", "onFinalResult: $data")
                                        Log.e("zdzdzd", "2222: " + result?.phonemescore)

                                        // Delivery is posted to the main thread. The pending stop
                                        // callback is answered before the start callback, and both
                                        // receive the same RouteParams instance.
                                        BaseGlobals.getMainHandler().post {
                                            val rp = RouteParams.fromJson(data)
                                            phonics.pendingCallback?.onSuccess(rp)
                                            phonics.pendingCallback = null
                                            if (!RemoteConfigs.isDisableWakeupTeacher()) {
                                                AiChatVoiceManager.setDisabled(false)
                                            }
                                            callback.onSuccess(rp)
                                        }
                                    }

                                    // SDK errors go through reportScoreError on the main thread
                                    // with the SDK's own code and message.
                                    override fun onError(errorCode: Int, msg: String?) {
                                        BaseGlobals.getMainHandler().post {
                                            reportScoreError(phonics, callback, msg, errorCode)
                                        }
                                    }

                                    // Partial results are not forwarded to the page.
                                    override fun onPartial(partialResult: PartialResult?) {
                                    }
                                })
                            Log.e("zdzd", "registerInterface: startNativeScore done")
                        }
                        // Returning here skips the parameter error below, which is meant only for
                        // missing input.
                        return
                    } catch (e: Exception) {
                        reportScoreError(phonics, callback, e.message, -29998)
                        return
                    }
                }
            }
            // Reached when params is null or content is empty. Code -29999 is kept separate from
            // the -29998 used for permission and start failures.
            phonics.reportError(callback, "必须参数没有传,参数错误", -29999)
            NativeReporter.report("LocalSdkScore", "必须参数没有传,参数错误")
        }

        /**
         * Unpauses Faceu and stops recording on a background thread, then stores the callback as
         * pendingCallback. The scoring result or error answers it later. A failure to schedule the
         * stop is only reported locally, and the callback is still stored.
         */
        private fun stopNativeScore(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val self = phonics
            Log.e("zdzdzd", "stopNativeScore: ")
            try {
                FaceuManager.getInstance().setPaused(false)
                runInBackground { GopManager.stopRecording() }
            } catch (e: Exception) {
                self.reportLocalError(1, "sdk停止错误")
            }
            self.pendingCallback = callback
            return true
        }

        /**
         * Cancels synchronously and restores voice chat unless remote config disables wake-up. The
         * pending stop callback is dropped unanswered, and only this cancel callback is answered.
         */
        private fun cancelNativeScore(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val self = phonics
            Log.e("zdzdzd", "cancelNativeScore: ")
            try {
                FaceuManager.getInstance().setPaused(false)
                GopManager.cancel()
                if (!RemoteConfigs.isDisableWakeupTeacher()) {
                    AiChatVoiceManager.setRecognizing(false)
                    AiChatVoiceManager.setDisabled(false)
                }
            } catch (e: Exception) {
                self.reportLocalError(1, "sdk停止错误")
            }
            self.pendingCallback = null
            callback.onSuccess(null)
            return true
        }

        /**
         * Posts a home refresh event on the default EventBus. The page is not answered.
         */
        private fun refreshHome(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            EventBus.getDefault().post(
                EventMessage(HomeActivityV5.RefreshEventType.EventRefresh))
            return true
        }

        /**
         * First cancels any session and disables voice chat synchronously, with runCatching
         * swallowing failures. It then switches language on a background thread: "zh" selects ZH,
         * and anything else, including a missing language or null params, selects EN. Voice chat
         * stays disabled when this handler finishes.
         */
        private fun nativeScoreInfo(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val self = phonics
            Log.e("zdzd", "registerInterface: nativeScoreInfo")
            val lang = params?.getString("language", "en")

            runCatching {
                GopManager.cancel()
                if (!RemoteConfigs.isDisableWakeupTeacher()) {
                    AiChatVoiceManager.setRecognizing(false)
                    AiChatVoiceManager.setDisabled(true)
                }
            }

            ThreadHelper.runAsync {
                GopManager.cancel()
                if (lang == "zh") {
                    GopManager.setLanguage(Language.ZH)
                } else {
                    GopManager.setLanguage(Language.EN)
                }
                if (GopManager.checkAvailable()) {
                    Log.e("zdzdzd", "Gop: valied")
                }

                // The SDK facts are gathered on the main thread. An unavailable SDK adds local
                // report code 2, but the answer is still sent with valid set to false.
                ThreadUtil.runOnMainThread {
                    val version = GopManager.getSdkVersion()
                    val isValid = GopManager.checkAvailable()
                    if (!isValid) {
                        self.reportLocalError(2, "checkSDKValid返回false")
                    }
                    val modelVersion = GopManager.getModelVersion()

                    // The FeatureFlags come from Koin with the login qualifier. A null activity
                    // gives a null config, which leads to state "0".
                    val config = self.activity?.get<FeatureFlags>(QualifierRegistry.getLoginQualifier())

                    // state is "1" only when pay is enabled and the fetched feature list exists
                    // and is on. Both other branches give "0" and local report code 3.
                    var state = "0"
                    if (config != null && config.isPayEnabled) {
                        val featureList = FeatureListFetcher.featurelist
                        if (featureList != null && featureList.isOn) {
                            state = "1"
                        } else {
                            self.reportLocalError(3, "灰度返回0")
                        }
                    } else {
                        self.reportLocalError(3, "灰度返回0")
                    }

                    val sdkData = jsonObjectOf("SDKVersion" to version, "valid" to isValid, "modelVersion" to modelVersion, "state" to state)
                    val rp = RouteParams.fromJson(sdkData)
                    callback.onSuccess(rp)
                }
            }
            return true
        }

        /**
         * A missing path gives code 3, and a missing file gives code 10. Each case is reported
         * three ways: to the page, to NativeReporter, and as a local report (codes 1 and 5).
         */
        private fun uploadAudioFile(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val self = phonics
            val filePath = params?.getString("path")

            if (params == null || filePath.isNullOrEmpty()) {
                phonics.reportError(callback, "必须参数没有传,参数错误", 3)
                NativeReporter.report("LocalSdkScore", "必须参数没有传,参数错误")
                self.reportLocalError(1, "必须参数没有传,参数错误")
                return true
            }

            if (!File(filePath).exists()) {
                phonics.reportError(callback, "没有本地文件", 10)
                NativeReporter.report("LocalSdkScore", "没有本地文件")
                self.reportLocalError(5, "没有本地文件", "fileInfo" to jsonObjectOf("path" to filePath))
                return true
            }

            val audioFile = File(filePath)
            // The size is read before the upload, so the error report shows the size of the file
            // as it was sent.
            val fileSize = audioFile.length()
            val uploadData = jsonObjectOf("url" to Uri.fromFile(audioFile))

            WebUtils2.uploadFile(null, null, uploadData.toString(), object : WebUtils2.UploadListener {
                // The page is answered with the CDN URL and the duration computed by GopManager.
                // The audio is reported to GopManager only after the answer.
                override fun onUploadSuccess(response: String?) {
                    val webResponse = WebResponse()
                    webResponse.parse(response)

                    val rp = RouteParams()
                    rp.put("cdn_url", webResponse.getUrl())
                    rp.put("duration", GopManager.getAudioDuration(filePath))
                    callback.onSuccess(rp)
                    GopManager.reportAudio(filePath, webResponse.getUrl())
                }

                // The message is the localized upload-failure string, or "net error" without a
                // context, followed directly by errorMsg. The page gets code 6, and the local
                // report uses code 4 with the page's extra value and the file info.
                override fun onUploadError(errorMsg: String?) {
                    val context = AppContextHolder.getContext()
                    val msg = (if (context != null) context.getString(R.string.upload_audio_fail_net_error) else "net error") + errorMsg
                    callback.onError(WebUtils2.WebError("audio", msg, 6))
                    NativeReporter.report("LocalSdkScore", msg)
                    val extra = params.getString("extra")
                    self.reportLocalError(4, "音频文件上传失败", "extra" to (extra ?: ""), "fileInfo" to jsonObjectOf("fileSize" to fileSize, "path" to filePath))
                }
            })
            return true
        }

        /**
         * The page is answered before the course transition listener runs.
         */
        private fun courseListTranstionCompletion(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            callback.onSuccess(null)
            phonics.courseTransitionCallback?.invoke()
            return true
        }

        /**
         * Without an activity it returns without answering. Otherwise it asks for camera
         * permission and continues in startCameraSearch.
         */
        private fun takePhotoGetUrl(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true

            PermissionManager.getInstance().requestCamera(act) { granted ->
                startCameraSearch(act, params, callback, granted)
            }
            return true
        }

        /**
         * A denial ends the flow without answering. The "new" flag, which defaults to true, picks
         * the crop screen over the searching screen, and both results are read with
         * CameraSearchingActivity.getResultData. Only request code 202403 with RESULT_OK and a
         * non-null url answers the page.
         */
        private fun startCameraSearch(act: Activity, params: RouteParams?, callback: WebUtils2.JsCallback, granted: Boolean) {
            if (!granted) return
            val intent = if (params!!.getBoolean("new", true)) {
                Intent(act, CameraCropActivity::class.java)
            } else {
                Intent(act, CameraSearchingActivity::class.java)
            }

            ActivityResultHelper(act).startForResult(intent, 202403, object : ActivityResultHelper.Callback {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    if (202403 == requestCode && resultCode == Activity.RESULT_OK) {
                        val url = CameraSearchingActivity.getResultData(data)
                        if (url != null) {
                            val rp = RouteParams()
                            rp.put("url", url)
                            callback.onSuccess(rp)
                        }
                    }
                }

                override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
                }
            })
        }

        /**
         * The camera request is delayed 300 ms on the web view. A showPermissionPopView call that
         * arrives first sets permissionPending, which skips this request. The page is never
         * answered, and without a web view nothing is posted and the flag is not reset.
         */
        private fun startCapture(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            phonics.webView?.postDelayed({
                if (!phonics.permissionPending) {
                    PermissionManager.getInstance().requestCamera(phonics.activity) { granted ->
                        onCaptureAllowed(phonics, params, granted)
                    }
                }
                phonics.permissionPending = false
            }, 300)
            return true
        }

        /**
         * The camera starts only when permission is granted and an activity can still be found;
         * params must be non-null here.
         */
        private fun onCaptureAllowed(phonics: PhonicsWebBridge, params: RouteParams?, granted: Boolean) {
            if (granted) {
                val act = ContextUtils.getActivity(phonics.webView?.context)
                if (act != null) {
                    phonics.cameraStickerHelper?.startCamera(act, params!!)
                }
            }
        }

        /**
         * Haptic feedback is sent only on API 27 (O_MR1) and above. The page is not answered.
         */
        private fun vibrateHaptic(wv: BaseWebView, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                wv.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
            return true
        }

        /**
         * Page coordinates are scaled by the system display density to get pixels. For example, at
         * density 3, photoX 10 becomes 30 and photoW 100 becomes 300. The capture answers with the
         * saved path, or with a "common" error when no path comes back.
         */
        private fun screenShot(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val scale = Resources.getSystem().displayMetrics.density
            val x = (params!!.getInt("photoX") * scale).toInt()
            val y = (params.getInt("photoY") * scale).toInt()
            val w = (params.getInt("photoW") * scale).toInt()
            val h = (params.getInt("photoH") * scale).toInt()

            ViewCapture.captureView(phonics.activity, phonics.webView, x, y, w, h, object : ViewCapture.CaptureCallback {
                override fun onCaptured(path: String?) {
                    if (path != null) {
                        val rp = RouteParams()
                        rp.put("url", path)
                        callback.onSuccess(rp)
                    } else {
                        callback.onError(WebUtils2.WebError("common", "截屏失败", 0))
                    }
                }
            })
            return true
        }

        /**
         * Recording requires a FragmentActivity. The completion lambda ignores its argument and
         * answers success whatever the outcome, whereas onRecordClicked checks it.
         */
        private fun startScreenRecord(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            if (act is FragmentActivity) {
                phonics.recordScreenHelper.startRecording(act, params!!) { callback.onSuccess(null) }
            }
            return true
        }

        /**
         * Stops the recording service without answering the page.
         */
        private fun stopScreenRecord(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            phonics.recordScreenHelper.stopRecordingService(act)
            return true
        }

        /**
         * permissionPending is set before the activity check, so even without an activity the next
         * startCapture skips its camera request. The dialog cannot be cancelled, uses -1
         * (MATCH_PARENT) for its width, and takes 86% of the screen height; a 2000 px screen gives
         * 1720 px.
         */
        private fun showPermissionPopView(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val self = phonics
            Log.e("zdzd", "registerInterface: $params")
            self.permissionPending = true

            val act = ContextUtils.getActivity(self.webView?.context) ?: return true

            val permView = RequestPermissionView(act)
            val dialog = AlertDialog.Builder(act, R.style.ph_dialog).setView(permView).setCancelable(false).show()
            val dialogHeight = (AppUtils.getScreenHeight(act) * 0.86f).toInt()
            dialog.window?.setLayout(-1, dialogHeight)

            // Dismissing closes the dialog without answering the page.
            permView.needDismissListener = View.OnClickListener { v ->
                dismissPermissionDialog(dialog, v)
            }

            permView.needRecordListener = View.OnClickListener { v ->
                onRecordClicked(act, self, params, dialog, callback, v)
            }
            return true
        }

        private fun dismissPermissionDialog(dialog: AlertDialog, v: View) {
            dialog.dismiss()
        }

        /**
         * Only a successful start closes the dialog and answers the page. A failed start leaves
         * the dialog open for another try.
         */
        private fun onRecordClicked(act: Activity, phonics: PhonicsWebBridge, params: RouteParams?, dialog: AlertDialog, callback: WebUtils2.JsCallback, v: View) {
            if (act is FragmentActivity) {
                phonics.recordScreenHelper.startRecording(act, params!!) { success ->
                    if (success) {
                        dialog.dismiss()
                        callback.onSuccess(null)
                    }
                }
            }
        }

        /**
         * The sticker, position and capture handlers all need an activity and non-null params, and
         * a missing camera helper makes them no-ops. None of them answers the page.
         */
        private fun faceSticker(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            val helper = phonics.cameraStickerHelper
            if (helper != null) {
                helper.applyStickerParam(act, params!!)
            }
            return true
        }

        private fun destroySticker(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            val helper = phonics.cameraStickerHelper
            if (helper != null) {
                helper.applyDefaultSticker(act, params!!)
            }
            return true
        }

        private fun tranformPosition(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            // The counter is incremented for every call that finds an activity, even when there is
            // no helper to move.
            AiCameraManager.transformCount++
            val helper = phonics.cameraStickerHelper
            if (helper != null) {
                helper.moveCamera(act, params!!)
            }
            return true
        }

        private fun destroyCapture(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            val helper = phonics.cameraStickerHelper
            if (helper != null) {
                helper.stopCamera(act, params!!)
            }
            return true
        }

        /**
         * The ai.takePhoto action binds the photo uploader, while ai.screenShot below calls the
         * helper's takePhoto. Each passes the callback on for the helper to answer.
         */
        private fun takePhoto(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            val helper = phonics.cameraStickerHelper
            helper?.bindPhotoUploader(act, callback)
            return true
        }

        private fun screenShotCapture(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            val helper = phonics.cameraStickerHelper
            helper?.takePhoto(act, callback)
            return true
        }

        /**
         * Answers with the force_im flag from RtcImConfig.
         */
        private fun checkRtc(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val rp = RouteParams()
            rp.put("force_im", RtcImConfig.getInstance().getForceImFlag())
            callback.onSuccess(rp)
            return true
        }

        /**
         * The string sent is the inverse of the config: isSkipVideo true gives "0", and false
         * gives "1".
         */
        private fun videoProgressSkipEnable(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val rp = RouteParams()
            rp.put("skipVideo", if (RemoteConfigs.isSkipVideo()) "0" else "1")
            callback.onSuccess(rp)
            return true
        }

        /**
         * Also inverted, but as an Int: a disabled auto-end gives 1, and an enabled one gives 0.
         */
        private fun autoEndRecognize(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val rp = RouteParams()
            rp.put("autoEndRecognize", if (!RemoteConfigs.isAutoEndRecognizeEnabled()) 1 else 0)
            callback.onSuccess(rp)
            return true
        }

        /**
         * The stream TTS handlers need an activity and an id from non-null params. Each reports
         * the id together with the player object to ReportManager, and only streamPlayStop answers
         * the page.
         */
        private fun streamPlayStart(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (ContextUtils.getActivity(phonics.webView?.context) == null) return true
            val id = params!!.getString("id")
            val tts = phonics.streamTtsPlayer
            if (tts != null) {
                tts.startSegment(id)
                val eventData = mapOf("id" to id, "tts" to tts)
                ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "streamPlayStart", eventData)
            }
            return true
        }

        /**
         * text and sml are read and discarded; speech uses metaText and scene.
         */
        private fun streamPlayText(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (ContextUtils.getActivity(phonics.webView?.context) == null) return true
            val id = params!!.getString("id")
            val metaText = params.getString("metaText")
            params.getString("text")
            val scene = params.getString("scene")
            params.getBoolean("sml", false)
            val tts = phonics.streamTtsPlayer
            if (tts != null) {
                tts.speak(id, metaText, scene)
                val eventData = mapOf("id" to id, "tts" to tts)
                ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "streamPlayText", eventData)
            }
            return true
        }

        /**
         * Muting a segment calls stopSegment for that id.
         */
        private fun streamPlayMute(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (ContextUtils.getActivity(phonics.webView?.context) == null) return true
            val id = params!!.getString("id")
            val tts = phonics.streamTtsPlayer
            if (tts != null) {
                tts.stopSegment(id)
                val eventData = mapOf("id" to id, "tts" to tts)
                ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "streamPlayMute", eventData)
            }
            return true
        }

        /**
         * Replacing the listener means only the most recent callback receives parental-control
         * results. The listener stays registered until it is replaced or release runs. The control
         * screen opens with fromPage set to "webview", which is the same text the listener
         * matches.
         */
        private fun parentalControlListen(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (phonics.parentControlListener != null) {
                EventBus.getDefault().unregister(phonics.parentControlListener)
            }
            phonics.parentControlListener = ParentControlListener(callback)
            EventBus.getDefault().register(phonics.parentControlListener)

            val act = phonics.activity
            if (act != null) {
                val extra = Pair("fromPage", "webview")
                val intent = Intent(act, ParentControlActivityPh::class.java)
                intent.putExtra(extra.first, extra.second)
                act.startActivity(intent)
            }
            return true
        }

        /**
         * Registers a save listener for the segment. The page is answered with the audio URL when
         * the player reports the audio saved, and this handler stops nothing itself.
         */
        private fun streamPlayStop(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            if (ContextUtils.getActivity(phonics.webView?.context) == null) return true
            val id = params!!.getString("id")
            val tts = phonics.streamTtsPlayer
            if (tts != null) {
                tts.setSegmentCallback(id, object : StreamTtsPlayer.SaveListener {
                    override fun onAudioSaved(segmentId: String?, audioUrl: String?) {
                        val rp = RouteParams()
                        rp.put("url", audioUrl)
                        callback.onSuccess(rp)
                    }
                })
                val eventData = mapOf("id" to id, "tts" to tts)
                ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "streamPlayStop", eventData)
            }
            return true
        }

        /**
         * The pair's second value is sent as batteryState and its first as batteryLeft.
         */
        private fun batteryState(params: RouteParams?, callback: WebUtils2.JsCallback, wv: BaseWebView): Boolean {
            val rp = RouteParams()
            val info = BatteryHelper.getBatteryState(wv.context)
            rp.put("batteryState", info.second)
            rp.put("batteryLeft", info.first)
            callback.onSuccess(rp)
            return true
        }

        /**
         * The file name is "ExampleApp_" plus the current time in milliseconds, and downloadFile
         * adds the extension. A storage-permission denial ends the flow without answering the
         * page.
         */
        private fun downloadAudio(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val act = ContextUtils.getActivity(phonics.webView?.context) ?: return true
            val audioPath = params!!.getString("audioPath")
            val newFileName = "ExampleApp_" + System.currentTimeMillis()

            PermissionManager.getInstance().requestStorage(act, object : PermissionManager.ResultListener {
                override fun onResult(granted: Boolean) {
                    if (granted) {
                        phonics.downloadFile(audioPath, newFileName, callback)
                    }
                }
            }, object : PermissionTipsController() {
                override fun getTitle(): String {
                    return "为了保存音频文件到Download文件夹，需要开启存储权限哦~"
                }
            })
            return true
        }

        /**
         * View.height is in pixels. A missing navigator view gives a null height.
         */
        private fun navBarHeight(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val rp = RouteParams()
            val navEl = phonics.activity?.findViewById<View>(R.id.navigator)
            rp.put("height", navEl?.height)
            callback.onSuccess(rp)
            return true
        }

        /**
         * A package counts as installed only when the package manager returns a launch intent for
         * it. Missing params or a missing package_name answer false.
         */
        private fun isAppInstalled(params: RouteParams?, callback: WebUtils2.JsCallback, wv: BaseWebView): Boolean {
            if (params != null) {
                val pkgName = params.getString("package_name")
                if (pkgName != null) {
                    val ctx = wv.context
                    val launchIntent = ctx.packageManager.getLaunchIntentForPackage(pkgName)
                    val rp = RouteParams()
                    rp.put("isAppInstalled", launchIntent != null)
                    callback.onSuccess(rp)
                    return true
                }
            }
            val rp = RouteParams()
            rp.put("isAppInstalled", false)
            callback.onSuccess(rp)
            return true
        }

        /**
         * The page is answered at once; the width is applied later on the view's UI thread.
         */
        private fun setWebViewWidth(phonics: PhonicsWebBridge, params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val rp = RouteParams()
            val wv = phonics.webView
            if (wv != null) {
                wv.post {
                    applyWebViewWidth(wv, params)
                }
            }
            callback.onSuccess(rp)
            return true
        }

        /**
         * Applies only when the view sits in a LinearLayout. A missing or zero width keeps the
         * current width, but the view is still centered horizontally. A width of 800 sets 800 px.
         */
        private fun applyWebViewWidth(wv: BaseWebView, params: RouteParams?) {
            val lp = wv.layoutParams as? LinearLayout.LayoutParams
            if (lp != null) {
                val w = params?.getInt("width", 0)
                lp.width = if (w != null && w != 0) w else lp.width
                lp.gravity = Gravity.CENTER_HORIZONTAL
                wv.requestLayout()
            }
        }

        /**
         * Reports "x5" when X5Manager says X5 is enabled, and "system" otherwise.
         */
        private fun checkWebview(params: RouteParams?, callback: WebUtils2.JsCallback): Boolean {
            val rp = RouteParams()
            rp.put("webview", if (X5Manager.isX5Enabled()) "x5" else "system")
            callback.onSuccess(rp)
            return true
        }
    }
}
