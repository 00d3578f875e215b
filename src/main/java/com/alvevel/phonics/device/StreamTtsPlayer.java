/*
 * Plays 16 kHz mono 16-bit PCM speech fetched from the server's text-to-speech endpoint through
 * one shared AudioTrack, driven by a single play thread. Text arrives as keyed segments:
 * startSegment opens a segment, speak queues sentences onto that segment's own worker thread, and
 * setSegmentCallback queues an end marker that flushes playback, turns the cached PCM into a WAV
 * file and uploads it. Worker threads reach the player only through writePcm and flushPcm, which
 * post messages, so the AudioTrack and the carry-over buffer are touched only on the play thread.
 * GreetingPlayer reuses the same play path for one request whose body can name its own endpoint.
 */
package com.alvevel.phonics.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.course.audio.SpeechUploader;
import com.alvevel.phonics.course.audio.wav.PcmToWavConverter;
import com.obvalia.utils.AppContextHolder;

import app.analytics.ReportManager;
import app.http.client.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The segments map is read and changed only inside synchronized methods, so calls from different
 * threads see one consistent set of segments.
 */
public class StreamTtsPlayer {

    public interface SaveListener {
        /**
         * Called only after a successful upload, with the segment key and the URL the uploader
         * returned.
         */
        void onAudioSaved(String key, String audioUrl);
    }

    /**
     * onFinish runs on the play thread when the end-of-stream message is handled, and onStop runs
     * there after a stop or release message.
     */
    public interface PlayerListener {
        void onStart();

        void onFinish();

        void onStop();
    }

    /**
     * Read on the play thread; set by setListener and replaced by createRemindRequest.
     */
    private PlayerListener listener;

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 下面为播放pcm的代码
     */
    private AudioTrack audioTrack;
    /**
     * Twice AudioTrack's minimum buffer for 16 kHz mono 16-bit output; set when the track is first
     * built and used as the unit of every stream-mode write.
     */
    private int bufferSize;

    /**
     * Carry-over buffer of 8 × bufferSize bytes for stream mode; pcmLength counts the valid bytes
     * from index 0 and is below bufferSize after each data message has been handled.
     */
    private byte[] pcmBuffer;
    private int pcmLength;
    /**
     * Scratch output for applyGain, sized bufferSize; it stays null when gain is disabled, and
     * every write checks it, so a null buffer means samples go out unboosted.
     */
    private byte[] gainBuffer;
    private boolean gainEnabled;
    /**
     * Created once by ensurePlayThread; its handler takes message 4 for data or end of stream, 5
     * for release and 6 for stop, in queue order.
     */
    private HandlerThread playThread;
    private Handler playHandler;
    /**
     * Insertion-ordered by key; each segment owns its own worker thread and cache file.
     */
    private Map<String, TtsSegment> segments;
    /**
     * Read from the online config when constructed: true makes audio flow chunk by chunk as the
     * HTTP response streams in, false fetches each full response and slices it.
     */
    private boolean streamEnabled;

    public StreamTtsPlayer() {
        // The no-argument form plays with the 1.5× gain enabled.
        this(true);
    }

    public StreamTtsPlayer(boolean gainEnabled) {
        this.gainEnabled = gainEnabled;
        segments = new LinkedHashMap<>();
        streamEnabled = OnlineConfigManager.getInstance().getBoolean("android_tts_stream_enable", true);
    }

    /**
     * One keyed run of sentences. Its worker handles message 1, which fetches one sentence or, for
     * the end marker, finishes the segment, and message 2, which tears it down; sentences are
     * fetched one at a time in queue order, so audio order matches enqueue order.
     */
    public static class TtsSegment {
        HandlerThread ttsThread;
        Handler ttsHandler;
        String key;
        SaveListener callback;
        /**
         * Set by replaceSegment right after construction and cleared by message 2; the slicing
         * loop checks it before each write.
         */
        StreamTtsPlayer owner;
        private int minBufferSize;
        /**
         * Opened on the first audio bytes and closed by the end marker or teardown, so every
         * sentence of the segment appends to one PCM file.
         */
        private FileOutputStream fileOutput;
        private boolean cancelled;
        private File cacheFile;
        /**
         * Guards cancelled, which is set from other threads and read on the worker thread and
         * inside the stream callback.
         */
        private Object lock;

        TtsSegment(String key) {
            this.key = key;
            this.cacheFile = createCacheFile();
            lock = new Object();
        }

        private File createCacheFile() {
            // Only the tts directory is created here; the returned file does not exist until audio
            // is written, and a reused key maps to the same path.
            File ttsDir = new File(AppContextHolder.getContext().getExternalFilesDir(null), "tts");
            if (!ttsDir.exists()) {
                ttsDir.mkdirs();
            }
            return new File(AppContextHolder.getContext().getExternalFilesDir(null), "tts/stream_tts_" + key + ".pcm");
        }

        /**
         * The first enqueue starts the worker and later calls return at once; enqueue is reached
         * only from synchronized player methods.
         */
        private void ensureThread() {
            if (ttsThread != null) {
                return;
            }
            // Slice size for the non-streamed path: twice the AudioTrack minimum for this format.
            minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
            ttsThread = new HandlerThread("tts handler " + System.currentTimeMillis());
            ttsThread.start();
            ttsHandler = new Handler(ttsThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try {
                        switch (msg.what) {
                            case 1: {
                                Bundle bundle = msg.getData();
                                // The end marker is handled before the cancellation test so that
                                // the play buffer still flushes and the file still closes.
                                boolean isEnd = bundle.getBoolean("PCM_IS_END");
                                if (isEnd) {
                                    // flushPcm is queued first so the tail of the audio and
                                    // onFinish follow every slice already posted by this segment.
                                    owner.flushPcm();
                                    if (fileOutput != null) {
                                        fileOutput.flush();
                                        fileOutput.close();
                                        fileOutput = null;
                                        // Conversion and upload happen only when some audio was
                                        // written, that is when fileOutput had been opened.
                                        convertToWav();
                                    }
                                    Log.i("zl", "==ieEnd===");
                                    return;
                                }
                                if (isCancelled()) {
                                    return;
                                }
                                long time = System.currentTimeMillis();
                                String text = (String) msg.obj;
                                // In stream mode requestAudio has already pushed each chunk to the
                                // player and returns null, so the slicing below runs only for a
                                // full non-streamed response.
                                byte[] buffer = requestAudio(text, bundle.getString("PCM_SCENE"));
                                time = System.currentTimeMillis();
                                if (buffer != null) {
                                    int remainLength;
                                    int sendLength;
                                    int offset = 0;
                                    // Worked example with minBufferSize M and 2.5M bytes: slices
                                    // of M, M and 0.5M are posted, offset reaches 2.5M and
                                    // remainLength drops to 0; an empty response gives sendLength
                                    // 0 and posts nothing.
                                    if (buffer.length > minBufferSize) {
                                        sendLength = minBufferSize;
                                    } else {
                                        sendLength = buffer.length;
                                    }

                                    remainLength = sendLength;
                                    while (remainLength > 0) {
                                        if (owner == null) {
                                            break;
                                        }
                                        // A fresh array per slice is needed because writePcm posts
                                        // the array itself, not a copy.
                                        byte[] pcmOut = new byte[remainLength];
                                        System.arraycopy(buffer, offset, pcmOut, 0, remainLength);
                                        offset += remainLength;
                                        remainLength = buffer.length - offset;
                                        if (remainLength > minBufferSize) {
                                            remainLength = minBufferSize;
                                        }
                                        if (isCancelled()) {
                                            return;
                                        }
                                        owner.writePcm(pcmOut);

                                    }
                                    Log.i("zl", "==time2====" + (System.currentTimeMillis() - time));
                                }
                                break;
                            }
                            case 2: {
                                // Teardown: drops the owner and save callback, closes any open
                                // file, and removes both the PCM and the WAV cache files.
                                owner = null;
                                callback = null;
                                if (fileOutput != null) {
                                    fileOutput.flush();
                                    fileOutput.close();
                                    fileOutput = null;
                                }
                                // quitSafely ends the looper once messages already due have been
                                // handled; the rest of this message still runs.
                                ttsThread.quitSafely();
                                if (cacheFile.exists()) {
                                    cacheFile.delete();
                                }
                                // Derives the WAV path by replacing "pcm" with "wav" in the
                                // absolute path, the same rule convertToWav uses.
                                String wavFileName = cacheFile.getAbsolutePath().replace("pcm", "wav");
                                File wavFile = new File(wavFileName);
                                if (wavFile.exists()) {
                                    wavFile.delete();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        private boolean isCancelled() {
            synchronized (lock) {
                return cancelled;
            }
        }

        /**
         * Builds the body {Text, MetaInfo{Scene, Src: 5}}; an empty or null scene becomes
         * "ai_talk". A JSON error is printed and the request is still sent.
         */
        private byte[] requestAudio(String text, String scene) {
            JSONObject obj = new JSONObject();
            try {
                String sceneStr = scene;
                if (TextUtils.isEmpty(sceneStr)) {
                    sceneStr = "ai_talk";
                }
                obj.put("Text", text);
                JSONObject metaObj = new JSONObject();
                metaObj.put("Scene", sceneStr);
                metaObj.put("Src", 5);
                obj.put("MetaInfo", metaObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                HttpManager.StreamCallback callback = null;
                if (owner.streamEnabled) {
                    callback = new HttpManager.StreamCallback() {
                        @Override
                        public boolean readChunk(byte[] chunk, boolean isEnd) {
                            if (isEnd) {
                                return true;
                            }
                            if (isCancelled()) {
                                return false;
                            }
                            owner.writePcm(chunk);

                            try {
                                if (fileOutput == null) {
                                    fileOutput = new FileOutputStream(cacheFile);
                                }

                                fileOutput.write(chunk);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return true;
                        }
                    };
                }

                long reqTime = System.currentTimeMillis();
                Map<String, Object> info = new HashMap<>();
                // Blocks this worker for the whole response; with a callback the chunks arrive
                // through readChunk during this call.
                HttpManager.HttpResult result = HttpManager.requireInstance().postJsonFull("/aicourse/ai/robot/tts", obj, 60, null, false, callback);
                // Only the full-response path reports timing and text length; with a stream
                // callback nothing is reported and null is returned.
                if (callback == null) {
                    info.put("ttsTake", System.currentTimeMillis() - reqTime);
                    info.put("textLen", text.length());

                    if (result.success) {
                        ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "info", info);
                        if (fileOutput == null) {
                            fileOutput = new FileOutputStream(cacheFile);
                        }

                        // The full body is appended to the cache file and returned for slicing; an
                        // empty body falls through to return null.
                        if (result.bytes != null && result.bytes.length > 0) {
                            fileOutput.write(result.bytes);
                            return result.bytes;
                        }
                    } else {
                        info.put("error", result.getDetails());
                    }

                    ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "info", info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the worker after the file is closed. Whether or not the upload succeeds, its
         * callback cancels the segment, which queues message 2 and deletes both files, so the
         * cache lives only until the upload ends.
         */
        private void convertToWav() {
            String wavFileName = cacheFile.getAbsolutePath().replace("pcm", "wav");
            PcmToWavConverter converter = new PcmToWavConverter(16000, 16, 2);
            converter.convertPcmToWav(cacheFile.getAbsolutePath(), wavFileName);

            SpeechUploader.uploadWavAudio(wavFileName, new SpeechUploader.UploadCallback() {
                @Override
                public void onResult(boolean success, String cdnUrl, String errorMsg) {
                    try {
                        if (success) {
                            if (callback != null) {
                                callback.onAudioSaved(key, cdnUrl);
                            }
                            //上报文件
                            PcmFileReporter.reportWavFile(cdnUrl);
                        }

                        cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Marks the segment cancelled, drops queued message 1 entries, both sentences and any end
         * marker, and queues teardown if the worker is alive; a segment whose worker never started
         * is only flagged.
         */
        public void cancel() {
            try {
                synchronized (lock) {
                    cancelled = true;
                }

                if (ttsThread != null && ttsThread.isAlive()) {
                    ttsHandler.removeMessages(1);
                    ttsHandler.sendEmptyMessage(2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Empty text is ignored unless it is the end marker (null text with isEnd true), and
         * nothing is queued once the segment is cancelled.
         */
        public void enqueue(String text, String scene, boolean isEnd) {
            if (!isEnd && TextUtils.isEmpty(text)) {
                return;
            }

            if (isCancelled()) {
                return;
            }

            ensureThread();

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = text;
            Bundle bundle = new Bundle();
            bundle.putString("PCM_SCENE", scene);
            bundle.putBoolean("PCM_IS_END", isEnd);
            msg.setData(bundle);
            ttsHandler.sendMessage(msg);
        }
    }

    /**
     * Cancels any segment already under this key before storing a fresh one, so one key never has
     * two live workers.
     */
    private TtsSegment replaceSegment(String key) {
        TtsSegment segment = segments.get(key);
        if (segment != null) {
            segment.cancel();
            segments.remove(key);
        }
        segment = new TtsSegment(key);
        segments.put(key, segment);
        segment.owner = this;

        return segment;
    }

    private TtsSegment getSegment(String key) {
        return segments.get(key);
    }

    /**
     * Lazy and idempotent; callers are synchronized, so only one play thread is ever started per
     * player.
     */
    private void ensurePlayThread() {
        if (playThread != null) {
            return;
        }

        playThread = new HandlerThread("pcm handler " + System.currentTimeMillis());
        playThread.start();

        playHandler = new Handler(playThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 4: {
                            try {
                                // The track is built on the first data or end message, and again
                                // after a release message has nulled it.
                                if (audioTrack == null) {
                                    bufferSize = AudioTrack.getMinBufferSize(16000,
                                            AudioFormat.CHANNEL_OUT_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT) * 2;
                                    pcmBuffer = new byte[bufferSize * 8];
                                    // 因为使用AudioTrack.MODE_STREAM这个模式,
                                    // 我们需要自行写入数据
                                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                                            16000,
                                            AudioFormat.CHANNEL_OUT_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                                    // Playback starts before any data; in MODE_STREAM each later
                                    // write blocks until the track has taken the bytes, which
                                    // paces this thread to the audio.
                                    audioTrack.play();

                                    if (gainEnabled) {
                                        if (gainBuffer == null) {
                                            gainBuffer = new byte[bufferSize];
                                        }
                                    }
                                }

                                if (streamEnabled) {
                                    // arg1 == 100 marks the end of the stream: write what is still buffered
                                    if (msg.arg1 == 100) {
                                        // At end of stream the remainder, always below bufferSize,
                                        // fits gainBuffer and is written at its real length.
                                        if (pcmLength > 0) {
                                            if (gainBuffer != null) {
                                                applyGain(pcmBuffer, 0, pcmLength, gainBuffer);
                                                audioTrack.write(gainBuffer, 0, pcmLength);
                                            } else {
                                                audioTrack.write(pcmBuffer, 0, pcmLength);
                                            }
                                            pcmLength = 0;
                                        }

                                        if (listener != null) {
                                            listener.onFinish();
                                        }

                                        return;
                                    }

                                    // Each chunk must fit the free space, 8 × bufferSize minus
                                    // pcmLength, or arraycopy throws and the catch below drops
                                    // that chunk.
                                    byte[] buffer = (byte[]) msg.obj;
                                    System.arraycopy(buffer, 0, pcmBuffer, pcmLength, buffer.length);
                                    pcmLength += buffer.length;

                                    // Worked example with bufferSize B: pcmLength 0.6B plus a 2B
                                    // chunk gives 2.6B, writeTimes 2, writes [0,B) and [B,2B),
                                    // then moves the last 0.6B to the front.
                                    if (pcmLength >= bufferSize) {
                                        int writeTimes = pcmLength / bufferSize;
                                        int offset = 0;
                                        for (int i = 0; i < writeTimes; i++) {
                                            offset = i * bufferSize;
                                            if (gainBuffer != null) {
                                                applyGain(pcmBuffer, offset, bufferSize, gainBuffer);
                                                audioTrack.write(gainBuffer, 0, bufferSize);
                                            } else {
                                                audioTrack.write(pcmBuffer, offset, bufferSize);
                                            }
                                        }
                                        // After the loop offset equals (writeTimes − 1) ×
                                        // bufferSize, so one more bufferSize gives the number of
                                        // bytes consumed.
                                        offset += bufferSize;
                                        if (pcmLength - offset > 0) {
                                            System.arraycopy(pcmBuffer, offset, pcmBuffer, 0, pcmLength - offset);
                                        }
                                        pcmLength = pcmLength - offset;
                                    }
                                } else {
                                    // Without streaming there is no carry-over: each message is
                                    // written whole and the end marker only reports onFinish.
                                    if (msg.arg1 == 100) {
                                        if (listener != null) {
                                            listener.onFinish();
                                        }
                                        return;
                                    }
                                    byte[] buffer = (byte[]) msg.obj;
                                    if (buffer.length > 0) {
                                        if (gainBuffer != null) {
                                            applyGain(buffer, 0, buffer.length, gainBuffer);
                                            audioTrack.write(gainBuffer, 0, buffer.length);
                                        } else {
                                            audioTrack.write(buffer, 0, buffer.length);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        }
                        case 5: {
                            // Release drops pending data messages, stops and frees the track, and
                            // reports onStop even if no track existed.
                            removeMessages(4);
                            if (audioTrack != null) {
                                audioTrack.stop();
                                audioTrack.release();
                                audioTrack = null;
                                Log.d("zl", "pcm end");
                            }

                            if (listener != null) {
                                listener.onStop();
                            }
                            pcmLength = 0;
                            break;
                        }
                        case 6: {
                            // Stop discards queued data here and in the track but keeps the track
                            // playing, so later writes play without rebuilding it.
                            removeMessages(4);
                            if (audioTrack != null) {
                                audioTrack.flush();
                                Log.d("zl", "pcm stop");
                            }
                            pcmLength = 0;

                            if (listener != null) {
                                listener.onStop();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Posted at the front of the queue so it runs before any pending data messages; segment
     * workers are not cancelled here, stopSegment does that.
     */
    public synchronized void stop() {
        ensurePlayThread();
        Message msg = Message.obtain();
        msg.what = 6;
        playHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Attaches the save callback and queues the end marker behind the segment's pending sentences;
     * with no segment for the key nothing happens.
     */
    public synchronized void setSegmentCallback(String key, SaveListener callback) {
        TtsSegment segment = getSegment(key);
        if (segment != null) {
            segment.callback = callback;
            segment.enqueue(null, null, true);
        }
    }

    //这里把 buffer pcm原始数据 的增益增益系数
    public void applyGain(byte[] src, int offset, int count, byte[] dst) {
        // Boosts 16-bit little-endian samples in src[offset, offset+count) by 1.5 into dst from
        // index 0; dst must hold count bytes and count should be even. Examples: 20000 becomes
        // 30000, 30000 gives 45000 and clamps to 32767, −30000 clamps to −32768.
        float gain = 1.5f;
        int end = offset + count;
        for (int i = offset, j = 0; i < end; i += 2, j += 2) {
            // The low byte is masked and the high byte keeps its sign, so bytes 0x30, 0x75 give
            // 0x7530 = 30000.
            short oriValue = (short) ((src[i] & 0xff) | (src[i + 1] << 8));
            float newValue = oriValue * gain;
            if (newValue < Short.MAX_VALUE && newValue > Short.MIN_VALUE) {
                oriValue = (short) newValue;
            } else if (newValue > Short.MAX_VALUE) {
                oriValue = Short.MAX_VALUE;
            } else if (newValue < Short.MIN_VALUE) {
                oriValue = Short.MIN_VALUE;
            }

            dst[j] = (byte) (oriValue & 0xff);
            dst[j + 1] = (byte) ((oriValue >> 8) & 0xff);
        }
    }

    /**
     * The release message is put at the front before quitSafely, so it is handled even with data
     * still queued; then every segment is cancelled and the map emptied.
     */
    public synchronized void release() {
        if (playThread != null) {
            try {
                Message msg = Message.obtain();
                msg.what = 5;
                playHandler.sendMessageAtFrontOfQueue(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            playThread.quitSafely();
        }

        Iterator<String> iterator = segments.keySet().iterator();
        while (iterator.hasNext()) {
            segments.get(iterator.next()).cancel();
        }
        segments.clear();
    }

    /**
     * Cancels the segment's fetching and teardown first, then discards audio already queued for
     * playback.
     */
    public synchronized void stopSegment(String key) {
        TtsSegment segment = getSegment(key);
        if (segment != null) {
            segment.cancel();
        }

        stop();
    }

    /**
     * Posts the array as is; the caller must not change it afterwards.
     */
    public synchronized void writePcm(byte[] buffer) {
        try {
            ensurePlayThread();
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = buffer;
            playHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The end marker queues behind all data already posted, so buffered audio is written before
     * onFinish.
     */
    public synchronized void flushPcm() {
        try {
            ensurePlayThread();
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = 100;
            playHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignored when startSegment has not opened a segment for this key.
     */
    public synchronized void speak(String key, String text, String scene) {
        TtsSegment segment = getSegment(key);
        if (segment != null) {
            segment.enqueue(text, scene, false);
        }
    }

    /**
     * Single fetch-and-play of one server response through the owner's play thread; owner must be
     * set before start because fetchAudio reads owner.streamEnabled. Message 1 runs the fetch and
     * message 2 tears the worker down.
     */
    public static class GreetingPlayer {
        HandlerThread ttsThread;
        Handler ttsHandler;
        private int bufferSize;
        private boolean cancelled;
        StreamTtsPlayer owner;

        private JSONObject requestBody;

        public GreetingPlayer() {

        }

        /**
         * In stream mode chunks go straight to the player and the end marker is posted after the
         * response; otherwise the full body is returned for slicing.
         */
        private byte[] fetchAudio() {
            try {
                HttpManager.StreamCallback callback = null;
                if (owner.streamEnabled) {
                    callback = new HttpManager.StreamCallback() {
                        @Override
                        public boolean readChunk(byte[] chunk, boolean isEnd) {
                            if (isEnd) {
                                return true;
                            }
                            if (isCancelled()) {
                                return false;
                            }
                            owner.writePcm(chunk);
                            return true;
                        }
                    };
                }

                long reqTime = System.currentTimeMillis();
                Map<String, Object> info = new HashMap<>();
                String url = "/thunnusapi-a/app/index/greeting";
                // "url" is read and left out of a posted copy of the body, so it is not posted. A
                // null body posts to the default greeting path.
                JSONObject postBody = requestBody;
                if (requestBody != null) {
                    url = requestBody.getString("url");
                    postBody = new JSONObject(requestBody.toString());
                    postBody.remove("url");
                }
                // The body's "url" must be present when a body is given, or getString throws and
                // the catch returns null.
                HttpManager.HttpResult result = HttpManager.requireInstance().postJsonFull(url, postBody, 60, null, false, callback);
                info.put("ttsTake", System.currentTimeMillis() - reqTime);

                if (callback == null) {
                    if (result.success) {
                        ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "info", info);
                        if (result.bytes != null && result.bytes.length > 0) {
                            return result.bytes;
                        }
                    } else {
                        info.put("error", result.getDetails());
                    }

                    ReportManager.reportWithParams(AppContextHolder.getContext(), "StreamTTS", "info", info);
                } else {
                    if (isCancelled()) {
                        return null;
                    }
                    owner.flushPcm();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        private void ensureThread() {
            if (ttsThread != null) {
                return;
            }
            // Slice size for the non-streamed response, twice the AudioTrack minimum.
            bufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
            ttsThread = new HandlerThread("tts handler " + System.currentTimeMillis());
            ttsThread.start();
            ttsHandler = new Handler(ttsThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try {
                        switch (msg.what) {
                            case 1: {
                                if (isCancelled()) {
                                    return;
                                }
                                long time = System.currentTimeMillis();
                                byte[] buffer = fetchAudio();
                                Log.i("zl", "==time====" + (System.currentTimeMillis() - time));
                                time = System.currentTimeMillis();
                                if (buffer != null) {
                                    int remainLength;
                                    int sendLength;
                                    int offset = 0;
                                    // Same slicing as the segment worker: a 2.5 × bufferSize body
                                    // goes out as slices of 1, 1 and 0.5 bufferSize.
                                    if (buffer.length > bufferSize) {
                                        sendLength = bufferSize;
                                    } else {
                                        sendLength = buffer.length;
                                    }

                                    remainLength = sendLength;
                                    while (remainLength > 0) {
                                        if (owner == null) {
                                            break;
                                        }
                                        byte[] pcmOut = new byte[remainLength];
                                        System.arraycopy(buffer, offset, pcmOut, 0, remainLength);
                                        offset += remainLength;
                                        remainLength = buffer.length - offset;
                                        if (remainLength > bufferSize) {
                                            remainLength = bufferSize;
                                        }
                                        if (isCancelled()) {
                                            return;
                                        }
                                        owner.writePcm(pcmOut);

                                    }
                                    Log.i("zl", "==time2====" + (System.currentTimeMillis() - time));
                                }
                                break;
                            }
                            case 2: {
                                // Only the owner link is dropped; this worker opens no file, so
                                // there is nothing to delete.
                                owner = null;
                                ttsThread.quitSafely();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        /**
         * Synchronized on this GreetingPlayer, pairing with cancel across threads.
         */
        private synchronized boolean isCancelled() {
            return cancelled;
        }

        /**
         * Unlike the segment's cancel, queued fetches stay in the queue, but each checks cancelled
         * first and returns at once.
         */
        public synchronized void cancel() {
            try {
                cancelled = true;
                if (ttsThread != null && ttsThread.isAlive()) {
                    ttsHandler.sendEmptyMessage(2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Each call queues another fetch; it runs after any fetch already queued.
         */
        public void start() {
            ensureThread();
            Message msg = Message.obtain();
            msg.what = 1;
            ttsHandler.sendMessage(msg);
        }

        public GreetingPlayer(JSONObject requestBody) {
            this.requestBody = requestBody;
        }
    }

    /**
     * Builds the remind body, whose "url" key selects the endpoint, and replaces the player's
     * listener; the caller still has to call start.
     */
    public GreetingPlayer createRemindRequest(String userName, int remindTimes, PlayerListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_name", userName);
            body.put("scene", 0);
            body.put("remind_times", remindTimes);
            body.put("url", "/thunnusapi-a/app/lesson/remind/text");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GreetingPlayer player = new GreetingPlayer(body);
        player.owner = this;
        this.listener = listener;

        return player;

    }

    /**
     * Cancels and removes every existing segment before opening the new one, so at most one
     * segment is live afterwards; audio already queued on the play thread keeps playing.
     */
    public synchronized void startSegment(String key) {
        Iterator<String> iterator = segments.keySet().iterator();
        while (iterator.hasNext()) {
            String itemKey = iterator.next();
            segments.get(itemKey).cancel();
            iterator.remove();
        }

        replaceSegment(key);
    }
}
