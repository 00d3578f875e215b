/*
 * Debug screen that builds a web bridge around an offscreen BaseWebView and sends fixed JSON calls
 * to its audio module from three buttons. initData wires the recorder, camera registrar, log
 * listener and native listener into the bridge. The button handlers then share that one bridge
 * instance. SaveRecordCallback is the native listener. It turns a finished recording into Params
 * holding url, a rounded-up duration and, when a copy succeeds, a file URI. It then hands those
 * Params back through the callback it receives.
 */
package com.alvevel.phonics.debug.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.cydevex.web.UrlNameHelper
import cn.cydevex.web.WebUtils2
import cn.cydevex.webview.BaseWebView
import com.alvevel.business.app.BaseActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.base.web.ShareHelperRecorder
import com.alvevel.phonics.base.web.WebErrorHandler
import com.alvevel.phonics.base.voice.WebAudioRecorder
import com.alvevel.phonics.webview.CameraBridgeRegistrar
import com.sina.weibo.sdk.e.e_2
import lib.core.data.Params
import java.io.File
import kotlin.jvm.functions.Function5
import kotlin.math.ceil

class TestBridgeActivity : BaseActivity() {

    /**
     * A single stateless object implementing the five-argument function type. It always returns
     * null and delivers its result only through callback.onResult.
     */
    private object SaveRecordCallback :
        (WebUtils2.UploadCallback, WebUtils2.Progress, String?, Long?, Long?) -> Void? {
        override fun invoke(
            callback: WebUtils2.UploadCallback,
            progress: WebUtils2.Progress,
            url: String?,
            startTime: Long?,
            completeTime: Long?
        ): Void? {

            // Path and duration are read from the request, and startTime and completeTime are not used.
            var localPath = progress.path()
            var duration = progress.duration()

            // newPath.url is used both as the reported "url" and as input to e_2.a, which gives
            // the copy's file name.
            val newPath = UrlNameHelper()
            newPath.parse(url)
            val  nativeParams = Params()
            nativeParams.put("url", newPath.url)
            // ceil rounds up, so a duration of 2.1 gives 3 and 3.0 stays 3.
            nativeParams.put("duration", ceil(duration).toInt())
            val fileSrc = File(localPath)
            try {
                if (fileSrc.exists()) {
                    // The copy is placed in the same directory as the recording.
                    val filePath = fileSrc.parent + "/" + e_2.a(newPath.url)
                    val fileDes = File(filePath)
                    // overwrite is true, so a previous copy with the same name is replaced.
                    fileSrc.copyTo(fileDes, true)

                    // "path" is added only when the source exists and the copy completes.
                    nativeParams.put("path", Uri.fromFile( fileDes ))
                }
            } catch (e: Throwable) {
                // a failed copy only leaves "path" out of the result
            }

            // The callback is always called, with or without "path".
            callback.onResult(nativeParams)
            return null
        }
    }

    private fun onStopRecordClicked(bridge: WebUtils2, view: View) {
        // All three button calls reuse the same callId. Start and stop send the same busstype.
        bridge.jsBridge.call("{\n" +
                "\t\"module\": \"audio\",\n" +
                "\t\"method\": \"stopRecord\",\n" +
                "\t\"param\": {\n" +
                "\t\t\"busstype\": \"palfish_im_audio\"\n" +
                "\t},\n" +
                "\t\"callId\": \"mbridge.100000013\"\n" +
                "}")
    }

    private fun onClearClicked(bridge: WebUtils2, view: View) {
        // Asks the recorder module to clear two fixed absolute paths. They are not taken from
        // earlier recordings.
        bridge.jsBridge.call("{\n" +
                "\t\"module\": \"audio\",\n" +
                "\t\"method\": \"clearRecordAudios\",\n" +
                "\t\"param\": {\n" +
                "\t\t\"paths\": [\"/sdcard/Android/data/com.alvevel.phonics/files/cache/voice/ac5f7bac367f949d3d8522aaa1484bca\",\n" +
                "\t\t\t\"/sdcard/Android/data/com.alvevel.phonics/files/cache/voice/e35714e64b537102e62a42e3ac4273f1\"\n" +
                "\t\t]\n\n" +
                "\t},\n" +
                "\t\"callId\": \"mbridge.100000013\"\n" +
                "}")
    }


    private fun onRecordClicked(bridge: WebUtils2, view: View) {
        bridge.jsBridge.call("{\n" +
                "\t\"module\": \"audio\",\n" +
                "\t\"method\": \"startRecord\",\n" +
                "\t\"param\": {\n" +
                "\t\t\"busstype\": \"palfish_im_audio\"\n" +
                "\t},\n" +
                "\t\"callId\": \"mbridge.100000013\"\n" +
                "}")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.test_bridge_activity
    }


    override fun initViews() {

    }

    override fun initData() {
        val webView = BaseWebView(this)
        val bridge = WebUtils2(webView)
        bridge.setPromptStrings(R.string.mis_permission_rationale_ext_picture, R.string.mis_permission_rationale_ext_storage)

        val recorder = WebAudioRecorder(this)
        bridge.audioRecorder = recorder
        // Both settings are applied after the recorder is attached to the bridge, on the same
        // instance.
        recorder.setMaxDuration(180000)
        recorder.setAutoStop(true)

        // Constructed only for what its constructor does. The instance is not kept.
        CameraBridgeRegistrar(bridge, webView)
        bridge.setLogListener(WebErrorHandler(this, ShareHelperRecorder(this)))

        // Recording results from the bridge reach SaveRecordCallback.
        bridge.setNativeListener(SaveRecordCallback)

        // Each handler captures the bridge built above, so all three buttons drive the same
        // recorder.
        findViewById<TextView>(R.id.record).setOnClickListener { onRecordClicked(bridge, it) }
        findViewById<TextView>(R.id.stop).setOnClickListener { onStopRecordClicked(bridge, it) }
        findViewById<TextView>(R.id.clear).setOnClickListener { onClearClicked(bridge, it) }
    }

    override fun initWidgets() {

    }

    override fun parseArguments(): Boolean {
        return true
    }
}
