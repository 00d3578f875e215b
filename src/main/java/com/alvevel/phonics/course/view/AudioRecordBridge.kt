/*
 * Connects a web page's JavaScript calls to native audio recording, resource download, key-value
 * storage and pause/resume notices. registerJsHandlers binds named actions on the BaseWebView to
 * private handlers. A recording runs from start through the microphone permission to
 * RecordPresenter, then to onRecordSuccess, which either runs speech recognition or uploads the
 * file and answers a stored JsCallback. The last start params and the pending recordHandler are
 * shared state. A stop call replaces recordHandler with its own callback, and each result clears
 * recordHandler only if it still holds the callback that result was sent to.
 */
package com.alvevel.phonics.course.view

import android.app.Activity
import android.text.TextUtils
import app.http.client.ApiClient
import app.http.client.HttpTask
import app.http.client.UploadTask
import app.core.route.RouteParams as JsParams
import app.media.ContextUtils
import cn.cydevex.web.WebUtils2
import cn.cydevex.web.WebUtils2.JsCallback
import cn.cydevex.web.WebUtils2.JsError
import cn.cydevex.webview.BaseWebView
import cn.cydevex.webview.ResourceManager
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.course.audio.SpeechUploader
import com.alvevel.phonics.course.audio.wav.RecordPresenter
import com.obvalia.utils.Logger
import com.obvalia.utils.media.PermissionManager
import org.json.JSONObject
import java.io.File

/**
 * Implements RecordViewListener so that RecordPresenter reports back through onRecordSuccess,
 * onRecordError and onRecordStart.
 */
class AudioRecordBridge(baseWebView: BaseWebView) : RecordPresenter.RecordViewListener {

    private val webView: BaseWebView = baseWebView
    /**
     * Set by each start call and read when a recording succeeds; nothing clears it, so it keeps
     * the latest start's values.
     */
    private var params: JsParams? = null
    /**
     * Kept until replaced, so the page's onResume and onPause callbacks are answered on every
     * lifecycle event, not just once.
     */
    private var resumeHandler: JsCallback? = null
    private var pauseHandler: JsCallback? = null
    /**
     * Callback waiting for the current recording's outcome; null means no page caller is waiting.
     */
    private var recordHandler: JsCallback? = null
    private val recordPresenter: RecordPresenter = RecordPresenter(baseWebView.context, this)
    private val audioBizName = "audio"

    override fun onRecordSuccess(filePath: String, duration: Long) {
        // Copied into locals so the asynchronous upload and recognition callbacks keep these
        // values even if the fields change meanwhile.
        val recordParams = params
        val handler = recordHandler
        // With no start params or no waiting caller (for example after cancel or resume), the
        // finished recording is dropped.
        if (null == recordParams || handler == null) {
            return
        }

        // "onlyAsr" requests speech recognition only; otherwise the recording is uploaded as a robot question
        if (recordParams.getInt("onlyAsr") == 1) {
            SpeechUploader.recognizeAudio(filePath) { success: Boolean, cdnUrl: String, errMsg: String ->
                onAsrResult(handler, success, cdnUrl, errMsg)
            }
        } else {

            // Multipart upload: the recorded file goes in form field "data", and the start params
            // are sent along as JSON.
            val list = ArrayList<ApiClient.FormPart>()
            list.add(ApiClient.FormPart(File(filePath), "data", "audio/amr"))
            val taskSetQuestion = UploadTask("/aicourse/ai/robot/question/set", null, list,
                    recordParams.toJson()) {
                onRobotQuestionResult(handler, it)
            }
            taskSetQuestion.setTag(ContextUtils.getActivity(webView.context))
            taskSetQuestion.execute()
        }
    }

    private fun onCancelRecord(params: JsParams?, handler: JsCallback): Boolean {
        // Clearing the handler first means a later success or error from the presenter finds no
        // caller and returns; cancel always answers success at once.
        recordHandler = null
        recordPresenter.cancelRecording()
        handler.success(null)
        return true
    }

    private fun onAsrResult(handler: JsCallback, success: Boolean, cdnUrl: String?, errMsg: String) {

        if (success) {
            try {
                var json = JSONObject()
                json.put("cdnUrl", cdnUrl)
                json.put("text", errMsg)
                val params = JsParams()
                params.put("params", json.toString())
                handler.success(params)
            } catch (e: Throwable) {

            }
        } else {
            val err = JsError(audioBizName, errMsg, 1212)
            handler.error(err)
        }
        // A newer start or stop may have set another callback since this result began; only a
        // matching handler is cleared so that newer one is kept.
        if (handler == recordHandler) {
            recordHandler = null
        }
    }

    private fun onRobotQuestionResult(handler: JsCallback, it: HttpTask) {
        val response = it.response
        if (response.success) {
            var data = response.data
            // Forwards the "ent" object inside the response data to the page as a JSON string
            // under "params".
            var ent = data.optJSONObject("ent")
            var json = ent.toString()
            val params = JsParams()
            params.put("params", json)
            handler.success(params)

        } else {
            var errCode = response.errorCode
            // A zero error code is sent as 6 so the page never gets 0 here; for example errorCode
            // 0 with message "m" becomes JsError("audio", "m", 6).
            if (errCode == 0) {
                errCode = 6
            }
            val err = JsError(audioBizName, response.getErrorMessage(), errCode)
            handler.error(err)
        }

        if (handler == recordHandler) {
            recordHandler = null
        }
    }

    private fun onResumeHandler(params: JsParams?, handler: JsCallback): Boolean {
        resumeHandler = handler
        return true
    }

    private fun onPauseHandler(params: JsParams?, handler: JsCallback): Boolean {
        pauseHandler = handler
        return true
    }

    private fun onSaveDisk(params: JsParams?, handler: JsCallback): Boolean {
        // Runs only for non-null params; a key or value that is missing or not a String throws at
        // the cast, is caught and printed, and the page still gets success.
        params?.run {
            try {
                val key = get("key") as String
                val value = get("value") as String
                AppGlobals.getPreferences().edit().putString(key, value).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        handler.success(null)

        return true
    }

    private fun onReadDisk(params: JsParams?, handler: JsCallback): Boolean {
        var resultParam: JsParams? = null
        try {
            // The safe cast turns a missing or non-String key into null instead of throwing.
            val key = params?.get("key") as? String
            val result = AppGlobals.getPreferences().getString(key, null)
            resultParam = JsParams()
            resultParam.put("value", result)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Success is sent even after an exception; resultParam is then null or whatever was put
        // before the failure.
        handler.success(resultParam)

        return true
    }

    private fun onDownloadResource(params: JsParams?, handler: JsCallback): Boolean {
        if (params != null) {
            val url = params.getString("url")
            params.getInt("type")

            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                ResourceManager.getInstance()
                        .downloadResource(url, object : ResourceManager.DownloadListener2 {
                            override fun onFail(originUrl: String, errCode: Int, errMsg: String) {
                                Logger.log("mwt==downloadResource::onFail:$errMsg")
                                handler.error(WebUtils2.JsError("EReading", errMsg, errCode))
                            }

                            override fun onSuccess(hit: Boolean, originUrl: String, downloadUrl: String) {
                                val retParam = JsParams()
                                retParam.put("url", originUrl)
                                retParam.put("localUrl", downloadUrl)
                                Logger.log("mwt==downloadResource::onSuccess:$retParam $hit")

                                handler.success(retParam)
                            }
                        })
                return true
            }
            handler.error(WebUtils2.JsError("EReading", "url error:$url", 1))
        }

        return true
    }

    private fun onStartRecord(params: JsParams?, handler: JsCallback): Boolean {
        val activity: Activity? = ContextUtils.getActivity(webView.context)

        if (null == params) {
            handler.error(WebUtils2.JsError(audioBizName, "Param err", 0))
            return true
        }
        // Stored before the permission prompt so onRecordSuccess can read it once the recording
        // ends.
        this.params = params

        PermissionManager.getInstance().requestPermission(activity) {
            onMicPermissionResult(handler, it)
        }

        return true
    }

    /**
     * recordHandler is set only when permission is granted, so a denial leaves any earlier pending
     * caller as it was.
     */
    private fun onMicPermissionResult(handler: JsCallback, granted: Boolean) {
        if (granted) {
            recordPresenter.requestRecording()
            recordHandler = handler
        } else {
            handler.error(JsError(audioBizName, "麦克风权限未开启，请在手机设置开启", 5))
        }
    }

    private fun onStopRecord(params: JsParams?, handler: JsCallback): Boolean {
        // The stop caller takes over from the start caller: the recognition or upload result goes
        // to this handler, and the start callback gets nothing more.
        recordHandler = handler
        recordPresenter.stopRecording()

        return true
    }

    /**
     * Every presenter error reaches the page with code 4, whatever errCode the presenter gave.
     */
    override fun onRecordError(errCode: Int, error: String) {
        recordHandler?.run {
            this.error(WebUtils2.JsError(audioBizName, error, 4))
            recordHandler = null
        }
    }

    override fun onRecordStart() {

    }

    /**
     * Tells the page it paused and then stops recording; a result the stop produces goes to
     * recordHandler unless onResume clears it first.
     */
    fun onPause(hit: Boolean) {
        Logger.log("mwt==onPause params==null")

        pauseHandler?.run {
            success(null)
        }
        recordPresenter.stopRecording()
    }

    /**
     * Rejects any still-pending recording caller with code 7 and clears it, so a result arriving
     * after resume is dropped by onRecordSuccess.
     */
    fun onResume() {
        Logger.log("mwt==onResume params==null")

        resumeHandler?.run {
            success(null)
        }

        recordHandler?.error(WebUtils2.JsError(audioBizName, "录音被取消", 7))
        recordHandler = null
    }

    /**
     * Must run before the page calls these actions; it also registers the recording actions.
     */
    fun registerJsHandlers() {
        webView.invokeNativeAction("classroom", "downloadResource") {
            params, handler ->
            return@invokeNativeAction onDownloadResource(params, handler)
        }

        webView.invokeNativeAction("MWT", "onResume", {
            params, handler ->
            return@invokeNativeAction onResumeHandler(params, handler)
        })
        webView.invokeNativeAction("MWT", "onPause", {
            params, handler ->
            return@invokeNativeAction onPauseHandler(params, handler)
        })
        webView.invokeNativeAction("core", "saveDisk", {
            params, handler ->
            return@invokeNativeAction onSaveDisk(params, handler)
        })
        webView.invokeNativeAction("core", "readDisk", {
            params, handler ->
            return@invokeNativeAction onReadDisk(params, handler)
        })

        registerRecordHandlers()
    }

    /**
     * Recording actions are registered under the audioBizName namespace.
     */
    fun registerRecordHandlers() {

        webView.invokeNativeAction(audioBizName, "startRecord_audioToText", {
            params, handler ->
            return@invokeNativeAction onStartRecord(params, handler)
        })
        webView.invokeNativeAction(audioBizName, "stopRecord_audioToText", {
            params, handler ->
            return@invokeNativeAction onStopRecord(params, handler)
        })
        webView.invokeNativeAction(audioBizName, "cancelRecord_audioToText", {
            params, handler ->
            return@invokeNativeAction onCancelRecord(params, handler)
        })
    }
}
