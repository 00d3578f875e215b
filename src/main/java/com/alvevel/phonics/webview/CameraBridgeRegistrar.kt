/*
 * Registers handlers on a WebUtils2 bridge so calls from the web page reach native features:
 * WeChat login, lookups in the local resource and disk caches, cleanup of recorded audio, the web
 * engine flag, camera permission, and a CameraX preview placed inside the web fragment's layout.
 * All registration happens in the constructor, so the handlers exist as soon as the object is
 * built, and each handler answers JS through its JsCallback with success or error. Cache and
 * camera work finishes asynchronously: disk reads are posted back to the main handler, and camera
 * calls run on the main executor once ProcessCameraProvider is ready. The camera start and stop
 * pair shares state only through the view with id resultPreviewView in the fragment's rootView and
 * the provider's bound use cases, so stop undoes what start added.
 */
package com.alvevel.phonics.webview

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.cydevex.web.WebUtils2
import cn.cydevex.web.WebUtils2.JsCallback
import cn.cydevex.web.WebUtils2.JsError
import cn.cydevex.webview.BaseWebView
import cn.cydevex.webview.ResourceManager
import com.alvevel.phonics.R
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.X5Manager
import com.alvevel.phonics.base.bridge.CacheStrategyModel
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.md5Key
import com.alvevel.phonics.base.extension.nowMillis
import com.alvevel.phonics.base.extension.readDiskCache
import com.alvevel.phonics.base.voice.WebAudioRecorder
import com.alvevel.phonics.course.upload.UploadRecordBridge
import com.alvevel.phonics.device.WechatApi
import com.alvevel.phonics.flutter.MethodChannelWrapper
import com.alvevel.phonics.gsonparsemodel.StartCameraPreviewModel
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.sina.weibo.sdk.e.e_2
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.newRelativeLayoutParams
import com.obvalia.utils.media.PermissionManager
import app.core.route.RouteParams
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.json.JSONObject

/**
 * 注册 WebView 的 JS 桥接能力：微信授权、课程缓存读取、录音清理、H5 内核切换与相机预览等。
 */
class CameraBridgeRegistrar(
    webBridge: WebUtils2,
    view: BaseWebView
) {
    /**
     * Each call maps a module and method name to a handler; the wrappers below adapt
     * Unit-returning handlers to the Boolean form that registerHandler takes.
     */
    init {
        webBridge.registerWeixinAuth()
        webBridge.registerAiMethod("getLocalAsset", LocalAssetHandler::handle)
        webBridge.registerAiMethod("getLessonResInfo", LessonResHandler::handle)
        webBridge.registerAiMethod("getLessonStatusInfo", LessonStatusHandler::handle)
        webBridge.registerAiMethod("getLessonComponentsInfo", LessonComponentsHandler::handle)
        webBridge.registerMethod("audio", "clearRecordAudios", ClearRecordAudiosHandler::handle)
        // Success is sent to JS before the hosting activity is finished, then the Flutter side is
        // told through back2Lesson; its success, error and not-implemented replies are all
        // ignored.
        webBridge.registerMethod("ai", "back2Lesson") { _, cb ->
            cb.success(null)
            (view.context as? Activity)?.finish()
            MethodChannelWrapper.instance
                .fastInvoke("back2Lesson", emptyArray(), object : MethodChannel.Result {
                    override fun success(result: Any?) {
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    }

                    override fun notImplemented() {
                    }
                })
        }
        // Constructed with the same bridge; the instance is not kept here.
        UploadRecordBridge(webBridge)
        webBridge.registerMethod("ai", "getH5Core", H5CoreHandler::handle)
        webBridge.registerMethod("ai", "switchH5Core", SwitchH5CoreHandler::handle)
        // Both camera methods capture the WebView so they can reach its activity and fragment.
        webBridge.registerMethod("ai", "startCameraPreview") { params, cb -> startCameraPreview(params, cb, view) }
        webBridge.registerMethod("ai", "stopCameraPreview") { params, cb -> stopCameraPreview(params, cb, view) }
        // Expects url as a string and params as a JSON object encoded inside a string; a missing
        // or empty url fails at once with code -1.
        webBridge.registerMethod("ai", "requestApiFromCache") { params, cb ->
            val url = params?.getString("url")
            val reqParams = params?.get("params") as? String
            if (url.isNullOrEmpty()) {
                cb.error(JsError("ai.requestApiFromCache", "url is null", -1))
            } else {
                NetworkConfig.createCachedRequest(
                    url,
                    reqParams?.let { JSONObject(it) },
                    CacheStrategyModel(true, true)
                ) { result ->
                    val response = result.response
                    if (response.success) {
                        // The payload is turned into a string under data, so JS must parse it
                        // again; response.data?.toString() is null when there is no data.
                        cb.respond(JsonUtils.build("data" to response.data?.toString()))
                    } else {
                        cb.error(JsError("ai.requestApiFromCache", response.errorMessage, -1))
                    }
                }
            }
        }
        // Replies with hasPermission set to true or false; getActivity throws if the WebView
        // context is not an Activity.
        webBridge.registerMethod("ai", "requestCameraPermission") { _, cb ->
            val activity = view.getActivity()
            PermissionManager.getInstance().requestCameraPermission(activity) { granted ->
                cb.respond(JsonUtils.build("hasPermission" to granted))
            }
        }
    }

    /**
     * 注册微信授权相关桥接能力。
     */
    fun WebUtils2.registerWeixinAuth() {
        // requestWeixinAuth already returns Boolean, so it is passed as a reference without a
        // wrapper.
        registerHandler("weixin", "requestAuth", ::requestWeixinAuth)
    }

    /**
     * 在 ai 模块下注册桥接方法。
     */
    fun WebUtils2.registerAiMethod(
        method: String,
        handler: (RouteParams?, JsCallback) -> Unit
    ) {
        // The lambda returns true after the handler runs, whether or not the handler has replied
        // yet.
        registerHandler("ai", method) { params, cb ->
            handler(params, cb)
            true
        }
    }

    /**
     * Same as registerAiMethod, but the caller chooses the module.
     */
    fun WebUtils2.registerMethod(
        module: String,
        method: String,
        handler: (RouteParams?, JsCallback) -> Unit
    ) {
        registerHandler(module, method) { params, cb ->
            handler(params, cb)
            true
        }
    }

    /**
     * With the default argument, the success payload is an empty JSON object.
     */
    fun JsCallback.respond(json: JSONObject = JsonUtils.build()) {
        success(RouteParams.fromJson(json))
    }

    fun BaseWebView.getActivity(): Activity {
        // Unchecked cast: a context that is not an Activity throws ClassCastException here.
        return context as Activity
    }

    fun BaseWebView.getWebFragment(): Fragment? {
        // Returns null if the context is not a FragmentActivity or if no fragment has the tag
        // webveiw_fragment_tag.
        val activity = context as? Activity
        return (activity as? FragmentActivity)
            ?.supportFragmentManager
            ?.findFragmentByTag("webveiw_fragment_tag")
    }

    private fun requestWeixinAuth(
        params: RouteParams?,
        callback: JsCallback
    ): Boolean {
        // The login result arrives on the listener; code and appID go to JS as code and appId,
        // while errors use code 0 rather than the -1 used by the other handlers.
        WechatApi.getInstance().requestLogin("auth_code", object : WechatApi.LoginListener {
            override fun onSuccess(code: String?, appID: String?) {
                val response = RouteParams()
                response.put("code", code)
                response.put("appId", appID)
                callback.success(response)
            }

            override fun onError(errorInfo: String?) {
                callback.error(JsError("weixin", errorInfo, 0))
            }
        })

        return true
    }

    /**
     * 启动相机预览。
     */
    private fun startCameraPreview(
        params: RouteParams?,
        callback: JsCallback,
        view: BaseWebView
    ) {
        // With null params, params.toString() yields the text null, which Gson parses to null, so
        // a missing argument and an unparsable one both fall back to a default
        // StartCameraPreviewModel.
        val model = (try {
            JsonUtils.getGson().fromJson(params.toString(), StartCameraPreviewModel::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }) ?: StartCameraPreviewModel()
        // Requires the tagged web fragment and its view; the casts below expect rootView to be a
        // RelativeLayout and backgroundView to exist.
        val fragment = view.getWebFragment()!!
        val activity = fragment.requireActivity()
        val rootView = fragment.view?.findViewById<View>(R.id.rootView) as RelativeLayout

        //恢复webview背景
        val bkg = fragment.view?.findViewById<View>(R.id.backgroundView) as View
        // Both the background view and the WebView become fully transparent, so a preview behind
        // them can be seen.
        bkg.backgroundColor = 0x00000000
        view.backgroundColor = 0x00000000

        //判断是否之前创建
        val orgView = rootView.findViewById<View>(R.id.resultPreviewView)
        // Removing any earlier preview first means repeated start calls replace the view rather
        // than stacking new ones.
        if (orgView != null) {
            rootView.removeView(orgView)
        }

        // The view stays black until CameraX delivers frames to it.
        val viewFinder = PreviewView(view.getActivity())
        viewFinder.backgroundColor = 0xFF000000.toInt()
        viewFinder.id = R.id.resultPreviewView

        //是否显示在webview的下面
        val viewFinderIndex = rootView.indexOfChild(bkg) + if (model.below) {
            -1
        } else {
            1
        }
        // The size comes from the model's width and height, and ALIGN_TOP and ALIGN_LEFT pin the
        // view to backgroundView, so x and y act as pixel offsets from that view's top-left
        // corner; for example, x 20 and y 40 place it 20 right and 40 down.
        val layoutParams = newRelativeLayoutParams(model.width, model.height)
        layoutParams.leftMargin = model.x
        layoutParams.topMargin = model.y
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.backgroundView)
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.backgroundView)
        // The child index sets drawing order, with later children drawn on top: if backgroundView
        // sits at index 2, below inserts the preview at 1, beneath it, and otherwise at 3, above
        // it.
        rootView.addView(viewFinder, viewFinderIndex, layoutParams)
        // The JS reply is sent later by onCameraProviderReady, not here.
        bindCameraPreview(activity, model, callback, viewFinder)
    }

    /**
     * 停止相机预览。
     */
    private fun stopCameraPreview(
        params: RouteParams?,
        callback: JsCallback,
        view: BaseWebView
    ) {
        val activity = view.getActivity()
        val fragment = view.getWebFragment()!!
        val rootView = fragment.view?.findViewById<View>(R.id.rootView) as RelativeLayout


        // Waits for the provider on the main executor, because removing the view and unbinding use
        // cases must run on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
        cameraProviderFuture.addListener({
            unbindCameraPreview(
                cameraProviderFuture,
                rootView,
                callback
            )
        }
            , ContextCompat.getMainExecutor(activity))
    }

    /**
     * 绑定相机预览到当前页面。
     */
    private fun bindCameraPreview(
        activity: FragmentActivity,
        model: StartCameraPreviewModel,
        callback: JsCallback,
        viewFinder: PreviewView
    ) {
        // getInstance returns a future, and the listener runs on the main thread, where CameraX
        // binding must happen.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
        cameraProviderFuture.addListener({
            onCameraProviderReady(cameraProviderFuture, model, activity, callback, viewFinder)
        }, ContextCompat.getMainExecutor(activity))
    }

    private fun onCameraProviderReady(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        model: StartCameraPreviewModel,
        activity: FragmentActivity,
        callback: JsCallback,
        viewFinder: PreviewView
    ) {
        // get() does not block, because the listener runs only after the future completes.
        val cameraProvider = cameraProviderFuture.get()
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(viewFinder.surfaceProvider)
        val cameraSelector = if (model.front) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }

        try {
            // unbindAll drops any preview from an earlier start before the new one is bound, and
            // binding to the activity ties the camera to that activity's lifecycle.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(activity, cameraSelector, preview)
        } catch (e: Exception) {
            // Binding failures, such as no camera matching the chosen lens, reach JS with their
            // message and code -1, and the early return skips the success reply.
            callback.error(JsError("ai.startCameraPreview", e.message, -1))
            return
        }
        callback.respond()
    }

    private fun unbindCameraPreview(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        rootView: RelativeLayout,
        callback: JsCallback
    ) {
        val cameraProvider = cameraProviderFuture.get()
        try {
            //判断是否之前创建
            val viewFinder = rootView.findViewById<View>(R.id.resultPreviewView)
            if (viewFinder != null) {
                rootView.removeView(viewFinder)
            }
            cameraProvider.unbindAll()
        } catch (e: Exception) {
        }
        // JS receives success here even when removal or unbinding threw inside the try block.
        callback.respond()
    }

    private object LocalAssetHandler {
        fun handle(params: RouteParams?, callback: JsCallback) {
            // Fails with code -1 when url is missing or empty, and also when no cached file exists
            // for it.
            val url = params?.getString("url")
            if (url.isNullOrEmpty()) {
                callback.error(JsError("url为空", null, -1))
                return
            }
            // ResourceManager is initialised with the application context the first time a lookup
            // finds no instance.
            if (ResourceManager.getInstance() == null) {
                ResourceManager.init(AppContextHolder2.getApplication(), null)
            }
            // Only the absolute path of an existing cached file is returned, under the key path.
            val cachedFile = ResourceManager.getInstance().getCachedFile(url)
            if (cachedFile.exists()) {
                callback.success(RouteParams(mapOf("path" to if (cachedFile.exists()) cachedFile.absolutePath else "")))
            } else {
                callback.error(JsError("文件不存在", "", -1))
            }
        }
    }

    private object LessonResHandler {
        fun handle(params: RouteParams?, callback: JsCallback) {
            // The key is md5Key of lessonid plus the suffix res; for example, lessonid 42 gives
            // md5Key("42res"), and null params give md5Key("nullres").
            readDiskCache(
                    AppContextHolder2.getApplication().cacheDir.toString(),
                    "fluttercache",
                    md5Key("${params?.getString("lessonid")}res")
                ) {
                    // The reply is posted to the main handler, so JS is answered on the main
                    // thread whatever thread readDiskCache calls back on; a null result means no
                    // entry, otherwise the bytes are decoded as a string under data.
                    AppGlobals.getMainHandler().post {
                        if (it.getOrNull() == null) {
                            callback.error(JsError("文件不存在(资源)", "", -1))
                        } else {
                            callback.success(
                                RouteParams(
                                    mapOf("data" to String((it.getOrNull() ?: "".toByteArray()))
                                    )
                                )
                            )
                        }
                    }

                }
        }
    }

    private object LessonStatusHandler {
        fun handle(params: RouteParams?, callback: JsCallback) {
            // Same lookup as LessonResHandler, with the suffix status and its own error message.
            readDiskCache(
                    AppContextHolder2.getApplication().cacheDir.toString(),
                    "fluttercache",
                    md5Key("${params?.getString("lessonid")}status")
                ) {
                    AppGlobals.getMainHandler().post {
                        if (it.getOrNull() == null) {
                            callback.error(JsError("文件不存在(状态)", "", -1))
                        } else {
                            callback.success(
                                RouteParams(
                                    mapOf("data" to String((it.getOrNull() ?: "".toByteArray()))
                                    )
                                )
                            )
                        }
                    }

                }

        }
    }

    private object LessonComponentsHandler {
        fun handle(params: RouteParams?, callback: JsCallback) {
            // Same lookup, with the suffix components.
            readDiskCache(
                    AppContextHolder2.getApplication().cacheDir.toString(),
                    "fluttercache",
                    md5Key("${params?.getString("lessonid")}components")
                ) {
                    AppGlobals.getMainHandler().post {
                        if (it.getOrNull() == null) {
                            callback.error(JsError("文件不存在(组件)", "", -1))
                        } else {
                            callback.success(
                                RouteParams(
                                    mapOf("data" to String((it.getOrNull() ?: "".toByteArray()))
                                    )
                                )
                            )
                        }
                    }

                }
        }
    }

    private object ClearRecordAudiosHandler {
        fun handle(params: RouteParams?, callback: JsCallback) {
            // Reads the JSON array paths, parses it with Gson into a list and passes each entry
            // through e_2.a; a missing array or a syntax error leaves paths null.
            val paths = params?.toJson()
                ?.optJSONArray("paths")
                ?.toString()
                ?.let {
                    try {
                        JsonUtils.getGson().fromJson(it, ArrayList::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                }
                ?.map { e_2.a(it as String) }
            val errors = JsonArray()
            val dir = File(WebAudioRecorder.getRecordDir())
            // A missing record directory skips deletion and counts as success; a file last
            // modified 8 days ago is removed even if it is not listed, and when paths is null only
            // age decides.
            if (dir.exists() && dir.isDirectory) {
                // 删除超过 7 天或在指定列表中的录音文件
                dir.listFiles { file: File ->
                    file.exists() && (nowMillis() - file.lastModified() > TimeUnit.DAYS.toMillis(7)
                            || paths?.contains(e_2.a(file.name)) == true)
                }
                    ?.forEach { file ->
                        try {
                            file.delete()
                        } catch (e: Throwable) {
                            // Each failure is recorded with the exception message under path.
                            errors.add(JsonObject().apply { addProperty("path", e.message) })
                        }
                    }
            }

            // Success carries no data, and an error lists the collected messages as a JSON array
            // string.
            if (errors.size() == 0) {
                callback.success(RouteParams())
            } else {
                callback.error(JsError("audio", errors.toString(), -1))
            }
        }
    }

    private object H5CoreHandler {
        fun handle(params: RouteParams?, callback: JsCallback) {
            callback.success(
                RouteParams().apply {
                    // Reports x5 when the X5 flag is on, otherwise native.
                    put("core", if (X5Manager.isX5Enabled()) "x5" else "native")
                }
            )
        }
    }

    private object SwitchH5CoreHandler {
        fun handle(params: RouteParams?, callback: JsCallback) {
            // Flips the current flag rather than applying a requested value, so two calls return
            // to the original core; the reply carries no state, and getH5Core reports it.
            val target = !X5Manager.isX5Enabled()
            X5Manager.setX5Enabled(target)
            X5Manager.scheduleAppUtilsInit(AppContextHolder2.getApplication())
            callback.success(RouteParams())
        }
    }
}
