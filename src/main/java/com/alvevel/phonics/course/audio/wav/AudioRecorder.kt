/*
 * Records a take of raw PCM and buffers it in memory. When the take is stopped normally, it
 * converts the audio to a WAV file off the main thread and reports the path and duration. start
 * replaces any running PcmRecorder and arms a 180-second timeout that behaves like stop(false).
 * onAudioData appends chunks only while recording. stop hands the buffered bytes to a background
 * thread, which writes a temporary .pcm file, converts it, deletes it and then posts the outcome
 * back to the main thread.
 */
package com.alvevel.phonics.course.audio.wav

import android.annotation.SuppressLint
import android.media.AudioFormat
import com.alvevel.business.util.ThreadUtil
import com.alvevel.phonics.base.voice.WebAudioRecorder
import java.io.File

@SuppressLint("MissingPermission")
class AudioRecorder : PcmRecorder.Callback {
    interface RecordListener {
        fun onSuccess(path: String, duration: Long)
        fun onError(message: String)
    }

    private var recorder: PcmRecorder? = null
    private var pcmData: ByteArray? = null
    private var listener: RecordListener? = null
    private var startTime: Long = 0
    /**
     * A single instance is kept so that removeCallbacks in start and stop can cancel a pending
     * timeout.
     */
    private val timeoutRunnable = Runnable { stopOnTimeout() }
    private fun stopOnTimeout() {
        stop(false)
    }

    private fun saveAndConvert(duration: Long, pcm: ByteArray) {
        var success = false
        val inputFile = File(WebAudioRecorder.getRecordDir() + System.currentTimeMillis() + ".pcm")
        val outputPath = WebAudioRecorder.getRecordDir() + System.currentTimeMillis() + ".wav"
        try {
            val data = pcm
            // Conversion runs only if writing the raw bytes succeeded, and the WAV is 16 kHz,
            // mono, 16-bit.
            success = PcmToWavConverter.saveBytes(data, inputFile) && PcmToWavConverter(
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
            ).convertPcmToWav(inputFile.path, outputPath)
        } catch (e: Exception) {
            e.printStackTrace()
            success = false
        }
        // The temporary PCM file is deleted whether conversion succeeded or failed.
        inputFile.delete()
        ThreadUtil.runOnMainThread { notifyResult(success, outputPath, duration) }
    }

    private fun notifyResult(success: Boolean, outputPath: String, duration: Long) {
        // The buffer is released before the listener runs, on success and failure alike, unless a new take is recording.
        if (!isRecording) {
            pcmData = null
        }
        if (success) {
            listener?.onSuccess(outputPath, duration)
        } else {
            listener?.onError("Wav trans failed.")
        }
    }

    override fun onAudioData(data: ByteArray?) {
        if (!isRecording) {
            return
        }
        val existing = pcmData
        if (existing == null) {
            pcmData = data
        } else {
            // Each chunk is joined into a new array; for example, 3200 buffered bytes plus a
            // 640-byte chunk give 3840.
            pcmData = concatBytes(existing, data!!)
        }
    }

    fun concatBytes(first: ByteArray, second: ByteArray): ByteArray? {
        val data = ByteArray(first.size + second.size)
        System.arraycopy(first, 0, data, 0, first.size)
        System.arraycopy(second, 0, data, first.size, second.size)
        return data
    }

    val isRecording: Boolean
        get() = recorder?.isRecording == true

    fun setListener(listener: RecordListener) {
        this.listener = listener
    }

    fun start() {
        pcmData = null
        startTime = System.currentTimeMillis()
        recorder?.stop()
        recorder = PcmRecorder()
        recorder?.setCallback(this)
        recorder?.start()

        // 启动超时计时器（180 秒）
        ThreadUtil.mainHandler.removeCallbacks(timeoutRunnable)
        ThreadUtil.mainHandler.postDelayed(timeoutRunnable, 180_000L)
    }

    fun stop(discard: Boolean) {
        // 取消超时回调
        ThreadUtil.mainHandler.removeCallbacks(timeoutRunnable)
        // When no recorder is running, including on a second stop, this reports an error without
        // stopping anything.
        if (!isRecording) {
            listener?.onError("录音未开始")
            return
        }
        recorder?.stop()
        recorder = null
        // A discarded take, or one that received no audio, ends silently without calling the
        // listener.
        if (discard || pcmData == null) {
            pcmData = null
            return
        }
        val duration = System.currentTimeMillis() - startTime
        // Takes shorter than 500 ms are rejected; for example, a stop 420 ms after start reports
        // the too-short error.
        if (duration < 500) {
            listener?.onError("录音时间太短～")
            return
        }
        val data = pcmData!!
        ThreadUtil.runOnNormalThread { saveAndConvert(duration, data) }
    }
}
