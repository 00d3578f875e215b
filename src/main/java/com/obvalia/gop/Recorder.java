/*
 * Runs one scoring session: audio chunks come either from AudioInput in streaming mode or from a
 * single array via start, and each chunk goes to the AudioRecorder encoder and, on a background
 * thread, to the service's partial recognizer. The bytes AudioRecorder hands back through
 * onAudioData accumulate in memory until stopCapture fetches the final result, writes them as the
 * .aac file, parses the score and stores metadata for that path in JsonStore. Listener callbacks
 * are posted to the main thread. An instance is single-use: once stopCapture sets the stopped
 * flag, later stop calls do nothing.
 */
package com.obvalia.gop;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import com.obvalia.gop.audio.AudioRecorder;
import com.obvalia.gop.util.AudioUtils;
import com.obvalia.gop.util.JsonStore;
import com.obvalia.gop.util.ThreadHelper;

class Recorder implements AudioRecorder.AudioDataListener {
    /**
     * This instance is registered as the encoder's data listener, so encoded output returns
     * through onAudioData.
     */
    private final AudioRecorder recorder = new AudioRecorder(16000, this);
    private final AudioInput audioInput = new AudioInput();
    /**
     * Built at construction from the static cacheDir as it is at that moment, so setCacheDir must
     * run before any Recorder is created; the file name is the int hash of a random UUID string
     * and may be negative.
     */
    private final String audioPath = String.format(Locale.CHINA, "%s/%s.%s", cacheDir, UUID.randomUUID().toString().hashCode(), "aac");
    /**
     * Grows with every onAudioData call; set back to null after a successful write or when the
     * session is discarded.
     */
    private byte[] audioData;
    /**
     * Set once the recognizer answers 1, after which background tasks skip the recognizer for any
     * further chunks.
     */
    private boolean partialDone;
    private boolean stopped;
    /**
     * True for microphone capture and false for array scoring; it decides whether feedAudio and
     * stopCapture consult the AudioInput.
     */
    private boolean streaming;
    private float scale, tolerance, limit, window;
    private String refText;
    private RecordCallback listener;
    private static String cacheDir;

    /**
     * Reads the bytes as little-endian 16-bit samples, so the array length must be even or index +
     * 1 runs past the end; offset is only used as the divisor.
     */
    private double computeVolume(byte[] audioData, int offset) {
        long v = 0L;
        for (int index = 0; index < audioData.length; index += 2) {
            // The low byte is masked while the high byte keeps its sign, giving a signed sample
            // from -32768 to 32767.
            int sample = (audioData[index + 1] << 8) | (audioData[index] & 0xFF);
            v += sample * sample;
        }
        // offset bytes hold offset / 2 samples, so v / offset * 2 is the mean square; bytes 0x10,
        // 0x00 give sample 16, v = 256 and about 24.1 dB, while silence makes log10(0) negative
        // infinity, clamped to 0 below.
        double db = 10D * Math.log10(v / ((double) offset) * 2);
        if (db < 0) {
            return 0D;
        }
        return db;
    }

    /**
     * listener must already be set by start or startCapture, because it is read when the posted
     * task runs.
     */
    private void notifyError(final int code, final String msg) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }

    private void notifyResult(final ScoreResult result) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(audioPath, result);
            }
        });
    }

    static void setCacheDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            cacheDir = dir;
        }
    }

    @Override
    public void onAudioData(byte[] data) {
        // The first chunk is kept by reference and later chunks are appended through concat, so
        // memory grows with the length of the session.
        if (audioData == null) {
            audioData = data;
        } else {
            audioData = AudioUtils.concat(audioData, data);
        }
    }

    public boolean isRecording() {
        // Depends only on the AudioInput, not on whether encoding or scoring is still running.
        return audioInput != null && audioInput.isRecording();
    }

    public boolean isStopped() {
        return stopped;
    }

    void start(String refText, float scale, float tolerance, float limit, byte[] data, RecordCallback listener) {
        // Array mode never sets window, so it stays at its default of 0 for the recognizer.
        streaming = false;
        this.listener = listener;
        this.refText = refText;
        this.scale = scale;
        this.tolerance = tolerance;
        this.limit = limit;
        feedAudio(data);
    }

    void feedAudio(final byte[] data) {
        // In array mode every chunk is processed; in streaming mode chunks that arrive after the
        // input stops are dropped.
        if (audioInput.isRecording() || !streaming) {
            // Encoding happens on the caller's thread before the recognizer task is queued.
            recorder.encode(data);
            ThreadHelper.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (partialDone) return;
                    String hyp = GopApiService.getPartialResult(data, data.length, refText, scale, tolerance, limit, window);
                    try {
                        // 返回数字表示识别状态码，返回JSON表示部分识别结果
                        final int accept = Integer.parseInt(hyp);
                        // Status 1 finalizes the session as an ordinary stop; any other numeric
                        // status is only logged as -30011, and no partial update is sent.
                        if (accept == 1) {
                            stopCapture(false);
                            partialDone = true;
                        } else {
                            GopLog.logError(-30011, "Recognizer accept fail code: " + hyp);
                        }
                    } catch (Exception e) {
                        // When the reply is not JSON either, a PartialResult with empty text is
                        // still posted.
                        String result = "";
                        try {
                            JSONObject obj = new JSONObject(hyp);
                            result = obj.optString("partial", "");
                        } catch (Exception ignored) {
                        }
                        final PartialResult partial = new PartialResult();
                        partial.text = result;
                        computeVolume(data, data.length);
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPartial(partial);
                            }
                        });
                    }
                }
            });
        }
    }

    void startCapture(String refText, float scale, float tolerance, float limit, float window, final RecordCallback listener) {
        streaming = true;
        this.listener = listener;
        this.refText = refText;
        this.scale = scale;
        this.tolerance = tolerance;
        this.limit = limit;
        this.window = window;
        // Routes microphone chunks into feedAudio, where the streaming checks above apply.
        audioInput.setChunkListener(new AudioInput.AudioChunkListener() {
            @Override
            public void onAudioChunk(byte[] data) {
                feedAudio(data);
            }
        });
        try {
            Log.w("Gop", ">>> startCapture:" + System.currentTimeMillis());
            // Only IllegalArgumentException is turned into error -10004 on the main thread; other
            // exceptions propagate to GopManager's caller.
            audioInput.start();
        } catch (IllegalArgumentException e) {
            GopLog.logError(-10004, "Audio input not support: " + e.toString());
            notifyError(-10004, e.toString());
        }
    }

    /**
     * Synchronized together with the stopped flag, so a user stop and a recognizer accept that
     * race both reach the work below at most once.
     */
    synchronized void stopCapture(final boolean discard) {
        if (stopped) {
            return;
        }
        stopped = true;
        if (streaming) {
            // A stream that is not recording drops its audio and returns with no callback at all.
            if (!audioInput.isRecording()) {
                audioData = null;
                return;
            }
            audioInput.stop();
        }
        Log.w("Gop", ">>> stopCapture:" + System.currentTimeMillis());
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // With no partial session running in the service, the task ends without any
                // callback.
                if (!GopApiService.isPartialRunning()) {
                    return;
                }
                String finalResult = GopApiService.getFinalResult();
                Log.w("Gop", ">>> getFinalResult:" + System.currentTimeMillis());
                // The final result is fetched before discard is honoured; afterwards both it and
                // the audio are dropped silently.
                if (discard) {
                    audioData = null;
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("result", finalResult);
                    // No encoded bytes means error -10003, which reaches the listener but is not
                    // sent to the remote log.
                    if (audioData != null) {
                        AudioUtils.writeFile(audioPath, audioData);
                        File file = new File(audioPath);
                        // An empty file reports -10002 with the buffer size, and audioData is kept
                        // rather than cleared.
                        if (file.length() == 0) {
                            json.put("totalBufferAAC", audioData.length);
                            GopLog.logError(-10002, "stopCapture error -10002: " + json.toString());
                            notifyError(-10002, "stopCapture error -10002: " + json.toString());
                            return;
                        } else {
                            audioData = null;
                        }
                        String scoreJson;
                        long finalTime;
                        ScoreResult scoreResult;
                        try {
                            // The result must look like "scoreJson##finalTime": "{...}##1234"
                            // gives the score JSON and finalTime 1234, while a missing "##" part
                            // throws inside this try, deletes the file and reports -10001.
                            if (TextUtils.isEmpty(finalResult) || TextUtils.isEmpty(finalResult.split("##")[0])) {
                                throw new Exception("final result isEmpty.");
                            }
                            final String[] result = finalResult.split("##");
                            scoreJson = result[0];
                            finalTime = Long.parseLong(result[1]);
                            scoreResult = ScoreResult.fromJson(scoreJson);
                        } catch (Exception e) {
                            new File(audioPath).delete();
                            json.put("error", e.toString());
                            GopLog.logError(-10001, "parse final result error -10001: " + json.toString());
                            notifyError(-10001, "parse final result error -10001: " + json.toString());
                            return;
                        }
                        // Stored under the audio path so GopManager.reportAudio can later read
                        // these fields back and report them.
                        JsonStore.put(audioPath, "score_json", scoreJson);
                        JsonStore.put(audioPath, "final_time", finalTime);
                        final long acceptTime = audioInput.getTotalAcceptTime();
                        JsonStore.put(audioPath, "total_accept_Time", acceptTime);
                        JsonStore.put(audioPath, "sentence", scoreResult.totalscore.text);
                        JsonStore.put(audioPath, "score", scoreResult.totalscore.rawScore);
                        JsonStore.put(audioPath, "expand_score", scoreResult.totalscore.adjustedScore);
                        int duration = AudioUtils.getAudioDuration(audioPath);
                        JsonStore.put(audioPath, "audio_duration", duration);
                        notifyResult(scoreResult);
                    } else {
                        json.put("error", "audio too short");
                        notifyError(-10003, "stopCapture error -10003: " + json.toString());
                    }
                } catch (Exception e) {
                    GopLog.logError(-10000, "stopCapture error -10000: " + e.toString());
                    notifyError(-10000, "stopCapture error -10000: " + e.toString());
                }
            }
        });
    }
}
