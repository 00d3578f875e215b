/*
 * Provides a debug screen for driving UploadQueue by hand. One button starts and stops a
 * WebAudioRecorder, another submits the recorded file with a fixed sample business JSON, and a
 * third resets the retry counts of queued uploads. The record permission is requested while the
 * views are set up.
 */
package com.alvevel.phonics.course.upload

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.alvevel.phonics.base.gsonparsemodel.UploadBusinessModel
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.voice.WebAudioRecorder
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds

class TestUploadActivity : PhBaseActivity() {
    private var recording = false
    private val recorder = WebAudioRecorder(this)

    /**
     * The flag is flipped before the label is refreshed, so the button already shows the action of
     * the next tap while the recorder starts or stops.
     */
    private fun toggleRecord(view: View) {
        recording = !recording
        updateRecordButton()

        if (recording) {
            recorder.start()
        } else {
            recorder.stopRecording()
        }
    }
    /**
     * Shows the stop label while the recording flag is set and the start label otherwise.
     */
    fun updateRecordButton() {
        findViewById<TextView>(CourseViewIds.record).text = if (recording) "停止" else "开始"
    }
    /**
     * Only items still waiting in UploadQueue's in-memory queue get their retry count reset.
     */
    private fun onRetryClick(view: View) {
        UploadQueue.retryFailedUploads()
    }

    private fun onSubmitClick(view: View) {
        // The path is taken from the recorder as is; if no file exists there, AudioUploader
        // reports a missing-file failure.
        val path = recorder.getRecordPath()
        // Sample business payload with one audio_list entry; AudioUploader overwrites its
        // user_audio value with the address returned by the upload.
        val info = "{\n" +
                "\t\"course_id\": \"426893508595978\",\n" +
                "\t\"audio_list\": [{\n" +
                "\t\t\"score\": 75,\n" +
                "\t\t\"audio_duration\": 3,\n" +
                "\t\t\"image_url\": \"\",\n" +
                "\t\t\"user_audio\": \"https:\\/\\/audio.cdn.example\\/0\\/aud\\/97\\/13\\/ac0dff9814e0f724b9ecd23b146e\",\n" +
                "\t\t\"normal_audio\": \"https:\\/\\/courseware.cdn.example\\/ai\\/yuwen\\/courseware\\/aipicbook\\/2d334247afda76840d425f1290c6b9bb01722675148801387.mp3\",\n" +
                "\t\t\"audio_text\": \"It's a bird.\"\n" +
                "\t}],\n" +
                "\t\"module_id\": \"426889617537290\",\n" +
                "\t\"lesson_id\": \"426892373215498\",\n" +
                "\t\"unit_id\": \"426889617684740\"\n" +
                "}"

        UploadQueue.submit(UploadBusinessModel(path, info))
    }

    override fun getLayoutId(): Int = CourseLayouts.ph_debug_upload

    override fun initViews() {
        // 请求录音权限
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onPermissionResult(it)
        }.launch(Manifest.permission.RECORD_AUDIO)

        // 设置录音按钮
        findViewById<TextView>(CourseViewIds.record).setOnClickListener {
            toggleRecord(it)
        }

        // 重试按钮
        findViewById<TextView>(CourseViewIds.retry).setOnClickListener {
            onRetryClick(it)
        }

        // 提交按钮
        findViewById<TextView>(CourseViewIds.textView).setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun onPermissionResult(granted: Boolean) {
    }

    override fun onPrepareData() {
    }

    fun initData() {
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }
}
