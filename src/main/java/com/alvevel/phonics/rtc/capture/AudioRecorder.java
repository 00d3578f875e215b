/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a dedicated HandlerThread, driven
 * entirely by message codes posted to its handler. Message 0 creates the AudioRecord once, starts
 * it and begins polling. Message 2 reads up to 640 bytes into the shared AudioBuffer under that
 * buffer's monitor and re-posts itself every 15 ms until stopped is set. Message 1 stops and
 * releases the recorder and sets stopped, ending the poll. The constructor starts the thread, so
 * startRecording must come before stopRecording, and an instance cannot be restarted after
 * stopRecording quits the looper.
 */
package com.alvevel.phonics.rtc.capture;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import kit.media.live.engine.stream.frame.AudioBuffer;

import java.nio.ByteBuffer;

public class AudioRecorder {
    private AudioRecord audioRecord;
    private AudioBuffer buffer;
    private Handler handler;
    private HandlerThread handlerThread;
    private boolean busy;
    private boolean discardAudio;
    private boolean stopped;

    class RecordHandler extends Handler {
        RecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (AudioRecorder.this.audioRecord == null) {
                        // Source 5 is MediaRecorder.AudioSource.CAMCORDER, 16 is CHANNEL_IN_MONO
                        // and 2 is ENCODING_PCM_16BIT. The 2560-byte internal buffer holds four
                        // 640-byte reads. Message 1 stops and releases it.
                        AudioRecorder.this.audioRecord = new AudioRecord(5, 16000, 16, 2, 2560);
                    }
                    AudioRecorder.this.audioRecord.startRecording();
                    AudioRecorder.this.handler.sendEmptyMessage(2);
                    return;
                case 1:
                    try {
                        // busy is written under the buffer's monitor, the same lock held around
                        // each read in message 2.
                        synchronized (AudioRecorder.this.buffer) {
                            AudioRecorder.this.busy = false;
                        }
                        if (AudioRecorder.this.audioRecord != null) {
                            AudioRecorder.this.audioRecord.stop();
                            AudioRecorder.this.audioRecord.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even when stop() or release() threw, so the next message 2 sees it and
                    // stops re-posting.
                    AudioRecorder.this.stopped = true;
                    return;
                case 2:
                    if (AudioRecorder.this.audioRecord != null && !AudioRecorder.this.stopped) {
                        synchronized (AudioRecorder.this.buffer) {
                            // AudioRecord.read(ByteBuffer, int) needs a direct buffer, which is
                            // why the constructor uses allocateDirect. It returns the byte count
                            // or a negative error code.
                            int len = AudioRecorder.this.audioRecord.read(AudioRecorder.this.buffer.getByteBuffer(), 640);
                            // When discardAudio is set the read still happens, draining the
                            // recorder, but the buffer is cleared and nothing is committed.
                            if (AudioRecorder.this.discardAudio) {
                                AudioRecorder.this.buffer.clear();
                                len = 0;
                            }
                            // Zero and negative error codes from read both skip the commit.
                            if (len > 0) {
                                byte[] data = new byte[len];
                                AudioRecorder.this.buffer.commit(len);
                                AudioRecorder.this.buffer.getByteBuffer().get(data, 0, len);
                                AudioRecorder.this.buffer.commit(len);
                            }
                        }
                        // At 16000 samples/s × 2 bytes, 640 bytes is 20 ms of audio, so a 15 ms
                        // pause between reads keeps pace with capture. Math.max leaves the delay
                        // at 15.
                        AudioRecorder.this.handler.sendEmptyMessageDelayed(2, Math.max(0L, 15L));
                        return;
                    }
                    return;
                // Clears busy only; the recorder keeps running and polling continues.
                case 5:
                    try {
                        synchronized (AudioRecorder.this.buffer) {
                            AudioRecorder.this.busy = false;
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public AudioRecorder() {
        ensureHandler();
        // 2048 bytes leaves room for three 640-byte reads.
        this.buffer = new AudioBuffer(ByteBuffer.allocateDirect(2048));
    }

    private void ensureHandler() {
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread("gop handler");
            this.handlerThread.start();
            this.handler = new RecordHandler(this.handlerThread.getLooper());
        }
    }

    public AudioBuffer getBuffer() {
        return this.buffer;
    }

    /**
     * The recorder is built lazily on the handler thread. After stopRecording the looper has quit,
     * so this message is dropped and nothing restarts.
     */
    public void startRecording() {
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Queues message 1, which stops and releases the recorder, and then ends the handler thread.
     */
    public void stopRecording() {
        this.handler.sendEmptyMessage(1);
        // quitSafely still runs messages already due, including the message 1 just queued, but
        // drops the delayed message 2 still waiting.
        this.handlerThread.quitSafely();
    }
}
