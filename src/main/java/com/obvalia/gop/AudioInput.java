package com.obvalia.gop;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads 16 kHz mono 16-bit PCM from the microphone on its own thread and hands each chunk to the
 * listener.
 */
class AudioInput {
    interface AudioChunkListener {
        void onAudioChunk(byte[] data);
    }

    private static final int SAMPLE_RATE = 16000;
    private AudioChunkListener chunkListener;
    private volatile boolean recording;
    private AudioRecord audioRecord;
    private Thread thread;
    private long startTime;
    private long totalAcceptTime;

    void setChunkListener(AudioChunkListener listener) {
        this.chunkListener = listener;
    }

    boolean isRecording() {
        return recording;
    }

    /** @return milliseconds of audio captured by the last start/stop */
    long getTotalAcceptTime() {
        return totalAcceptTime;
    }

    /**
     * @throws IllegalArgumentException when the device does not support the format
     */
    void start() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            throw new IllegalArgumentException("unsupported audio format, buffer " + minSize);
        }
        final int bufferSize = Math.max(minSize, SAMPLE_RATE / 5 * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new IllegalArgumentException("AudioRecord not initialized");
        }
        audioRecord.startRecording();
        recording = true;
        startTime = System.currentTimeMillis();
        final AudioRecord record = audioRecord;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0 && chunkListener != null) {
                        byte[] chunk = new byte[read];
                        System.arraycopy(buffer, 0, chunk, 0, read);
                        chunkListener.onAudioChunk(chunk);
                    }
                }
            }
        }, "gop-audio-input");
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        totalAcceptTime = System.currentTimeMillis() - startTime;
        try {
            if (thread != null) {
                thread.join(500);
            }
        } catch (InterruptedException ignored) {
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
