package com.alvevel.phonics.course.audio.wav

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * Reads raw PCM from the microphone (16 kHz, mono, 16-bit, as AudioRecorder converts it) on its
 * own thread and hands each chunk read to the callback, on that thread.
 */
@SuppressLint("MissingPermission")
class PcmRecorder {
    interface Callback {
        fun onAudioData(data: ByteArray?)
    }

    private var callback: Callback? = null
    private var audioRecord: AudioRecord? = null
    private var thread: Thread? = null

    @Volatile
    var isRecording: Boolean = false
        private set

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun start() {
        if (isRecording) {
            return
        }
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING).coerceAtLeast(2048)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return
        }
        audioRecord = record
        record.startRecording()
        isRecording = true
        thread = Thread({
            val buffer = ByteArray(bufferSize)
            while (isRecording) {
                val read = record.read(buffer, 0, buffer.size)
                if (read > 0) {
                    callback?.onAudioData(buffer.copyOf(read))
                }
            }
        }, "PcmRecorder").also { it.start() }
    }

    fun stop() {
        if (!isRecording) {
            return
        }
        isRecording = false
        thread?.join(500)
        thread = null
        audioRecord?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
        audioRecord = null
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
    }
}
