/*
 * Connects AudioRecorder to a view listener. It checks or requests record permission before
 * starting, forwards start, stop and cancel, and passes recorder results on with an error type.
 * Denied permission is reported with type 1001, and every recorder error with type 0.
 */
package com.alvevel.phonics.course.audio.wav

import android.content.Context
import app.media.ContextUtils
import com.obvalia.utils.media.PermissionManager

class RecordPresenter(
    private val context: Context,
    private val listener: RecordViewListener
) : AudioRecorder.RecordListener {

    private val recorder = AudioRecorder()

    init {
        recorder.setListener(this)
    }
    interface RecordViewListener {
        fun onRecordSuccess(wavPath: String, duration: Long)
        fun onRecordError(type: Int, message: String)
        fun onRecordStart()
    }

    fun startRecording() {
        recorder.start()
        listener.onRecordStart()
    }

    fun cancelRecording() {
        // Cancelling discards the buffered audio, so neither a success nor a too-short error
        // follows.
        recorder.stop(true)
    }

    fun stopRecording() {
        recorder.stop(false)
    }

    fun requestRecording() {
        if (!PermissionManager.getInstance().hasRecordPermission(context)) {
            // If no Activity is behind the context, no permission request is made and nothing is
            // reported.
            ContextUtils.findActivity(context)?.let {
                PermissionManager.getInstance().requestRecordPermission(it) { granted ->
                    handlePermissionResult(granted)
                }
            }
        } else {
            startRecording()
        }
    }

    private fun handlePermissionResult(granted: Boolean) {
        if (granted) {
            startRecording()
        } else {
            listener.onRecordError(1001, "请授予录音权限后重试")
        }
    }

    // ===== AudioRecorder.RecordListener 实现 =====

    override fun onSuccess(wavPath: String, duration: Long) {
        listener.onRecordSuccess(wavPath, duration)
    }

    override fun onError(message: String) {
        listener.onRecordError(0, message)
    }
}
