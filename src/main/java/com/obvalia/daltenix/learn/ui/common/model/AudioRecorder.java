/*
 * Records microphone audio for one page to a temporary file, watches loudness while recording, and
 * uploads the take to get a URL and an optional score. start() prepares the recorder and begins a
 * 20 ms poll loop on a Handler. The poll loop samples amplitude, turns each batch of five samples
 * into a decibel level, and raises onAutoStop after prolonged quiet. complete() stops the recorder
 * and either fails a too-short take or uploads the file; submitRecord() then posts the URL and the
 * listener gets onRecordFinished. The status field gates every step, and together with startTime
 * it lets late network replies from an older take be dropped.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import app.analytics.ReportManager;
import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.http.log.NativeReporter;
import app.ids.StringIds;
import app.daltenix.model.RecordScore;
import app.net.ApiHost;

import com.alvevel.business.util.recorder.MediaRecorderFactory;
import com.alvevel.business.util.onlineconfig.OnlineConfigManager;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecorder {

    /**
     * onDecibel fires once per batch of five amplitude samples, and onAutoStop at most once per
     * take.
     */
    public interface RecordListener {
        void onDecibel(int decibel);
        void onRecordStatusChanged(RecordStatus status);
        void onRecordFinished(String url, RecordScore score, int decibel);
        void onRecordError(String error);

        void onAutoStop();
    }

    private final Context context;
    private RecordListener listener;

    /**
     * Sent as "productid" when the record is submitted.
     */
    private long productId;

    /**
     * Caller's minimum length in ms; auto-stop never fires before the larger of this and 3000 ms.
     */
    private long minDuration;
    /**
     * Wall-clock start of the current take; it also identifies the take, so upload callbacks from
     * an earlier one can be ignored.
     */
    private long startTime;
    /**
     * Selects the temp file name and is sent as "pageid"; it is reset to 0 once a take finishes,
     * fails or is cancelled.
     */
    private long pageId = 0;

    private MediaRecorder recorder = null;

    /**
     * Raw getMaxAmplitude samples, emptied each time detectSilence averages them.
     */
    private final ArrayList<Integer> amplitudes = new ArrayList<>();

    /**
     * Created lazily by schedulePoll and set to null when the 180-second limit is reached, so the
     * next poll gets a fresh Handler.
     */
    private Handler handler;

    /**
     * Quiet time in ms after which auto-stop fires once sound has been heard; read from online
     * config with 2000 as the default.
     */
    private final int autoStopMillis;
    /**
     * 0 means no quiet stretch is being timed; it is set at the first quiet batch and cleared by
     * any batch at 60 dB or louder.
     */
    private long silenceStartTime = 0;
    private boolean hasSound = false;
    /**
     * Guards onAutoStop and its report so they fire once per take; reset in start().
     */
    private boolean autoStopSent;

    /**
     * Decibel level of every batch in the current take, averaged in onUploadFinished.
     */
    private final ArrayList<Double> decibels = new ArrayList<>();

    private RecordStatus status = RecordStatus.idle;


    public AudioRecorder(Context context) {
        // Keeps the application context so the recorder does not hold on to an Activity.
        this.context = context.getApplicationContext();
        autoStopMillis = OnlineConfigManager.getInstance().getInt(
                "stop_auto_recording_time", 2000);
    }

    public enum RecordStatus {
        idle,
        recording,
        uploading,
        /**
         * Entered only when a take passes 180 seconds; complete() accepts this status as well as
         * recording.
         */
        stopping,

    }

    /**
     * True for uploading and stopping too, so start() refuses a new take until an upload finishes
     * or cancel() runs.
     */
    public boolean isRecording() {
        return status != RecordStatus.idle;
    }

    private void releaseRecorder() {
        if (recorder == null) {
            return;
        }

        // stop() can throw, for instance when no audio was captured; catching it lets release and
        // nulling still happen.
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Averages the buffered samples into one level. Samples averaging 1000 give 20·log10(1000) =
     * 60 dB, which counts as sound; an average of 100 gives 40 dB, which counts as quiet.
     */
    private boolean detectSilence() {
        double sum = 0;
        for (Integer amplitude : amplitudes) {
            sum += (double) amplitude;
        }
        double amplitude = sum / amplitudes.size();
        amplitudes.clear();
        // Averages of 1 or below are skipped, so log10 never sees 0 and no level is recorded for
        // that batch.
        if (amplitude > 1) {
            double db = 20 * Math.log10(amplitude);
            decibels.add(db);
            if (listener != null) {
                listener.onDecibel((int) db);
            }

            if (db >= 60) { // 分贝
                silenceStartTime = 0;
                hasSound = true;
            } else {

                if (silenceStartTime == 0) {
                    silenceStartTime = System.currentTimeMillis();
                }

                long recordingDuration = System.currentTimeMillis() - startTime;



                // With minDuration 1000 and the default 2000, nothing happens in the first 3000
                // ms. After that, a quiet batch triggers auto-stop at once if no loud batch has
                // been seen; otherwise it waits for 2000 ms of continuous quiet.
                if (recordingDuration > Math.max(minDuration, 3000) && (!hasSound || (System.currentTimeMillis() - silenceStartTime) >= autoStopMillis)) {
                    hasSound = false;
                    if (!autoStopSent) {
                        autoStopSent = true;
                        ReportManager.reportWithTag(context, "Book_Record", "自动停止");

                        if (listener != null) {
                            listener.onAutoStop();
                        }
                    }
                }
            }
        }
        // Always false, so the poll loop keeps rescheduling after each batch.
        return false;
    }

    /**
     * Returns false without changing status when already busy or when any setup step fails; on
     * failure the recorder is released and onRecordError carries the reason.
     */
    public boolean start(long productId, long pageId, long minDuration) {
        if (status != RecordStatus.idle) {
            Logger.error("cannot start another record when some recording is proceed");
            ToastUtil.showText("正在录音中");
            return false;
        }

        this.productId = productId;

        try {
            recorder = MediaRecorderFactory.create(true, true);
        } catch (Exception e) {
            NativeReporter.report("recorder", "init"
                    + e.getMessage());
            Logger.error("get recorder failure:" + e.getMessage());
        }

        if (recorder == null) {
            if (listener != null) {
                listener.onRecordError("录音初始化失败");
            }
            return false;
        }

        this.pageId = pageId;

        // An existing file for this page is removed first, so each take starts from an empty file.
        File output = getTempFile(pageId);
        if (output.exists()) {
            output.delete();
        }

        try {
            output.createNewFile();
        } catch (IOException e) {
            if (listener != null) {
                listener.onRecordError("录音文件创建失败");
            }
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }

        recorder.setOutputFile(output.getAbsolutePath());
        try {
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                    NativeReporter.report("recorder", "recorder on error " + what);
                }
            });
            recorder.prepare();
        } catch (Exception e) {
            NativeReporter.report("recorder", "prepare"
                    + e.getMessage());
            if (listener != null) {
                listener.onRecordError("准备开启录音失败");
            }
            Logger.error("prepare error:" + e.getMessage());
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }

        try {
            recorder.start();
        } catch (Exception e) {
            Logger.error("start error:" + e.getMessage());
            NativeReporter.report("recorder", "start"
                    + e.getMessage());
            if (listener != null) {
                listener.onRecordError("录音开启失败");
            }
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }

        // Per-take state is reset only once recording has actually begun.
        decibels.clear();

        autoStopSent = false;
        hasSound = false;
        startTime = System.currentTimeMillis();
        this.minDuration = minDuration;
        setStatus(RecordStatus.recording);
        schedulePoll();

        return true;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called in any status; setting idle makes pending upload callbacks return early, and
     * the temp file is removed.
     */
    public void cancel() {
        releaseRecorder();
        deleteTempFile(pageId);
        pageId = 0;
        setStatus(RecordStatus.idle);

        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }

    /**
     * Ignored unless recording or stopping. A stopping take has already had its Handler dropped,
     * so callbacks are removed only while still recording.
     */
    public void complete() {
        if (status != RecordStatus.recording && status != RecordStatus.stopping) {
            Logger.error("cannot complete record status error");
            return;
        }
        if (status == RecordStatus.recording && handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        releaseRecorder();

        long duration = System.currentTimeMillis() - startTime;
        // Durations under 0.5 s fail; longer ones are rounded up to whole seconds, so 2300 ms
        // becomes 3.
        double seconds = duration / 1000.0;
        if (seconds < 0.5) {
            ReportManager.reportWithTag(context, "Book_Record", "录音太短提示弹出");
            failRecord(context.getString(StringIds.read_record_too_short));
        } else {
            uploadRecord((long) Math.ceil(seconds));
        }
    }

    /**
     * 上传录音
     */
    private void uploadRecord(final long duration) {
        final ArrayList<HttpManager.FormPart> parts = new ArrayList<>();
        File tmpFile = getTempFile(pageId);
        // A zero-length file means nothing was written, so the take fails before any request is
        // sent.
        if (0 == tmpFile.length()) {
            failRecord(context.getString(StringIds.read_record_failed) + ": tmpFile length is zero.");
            return;
        }
        parts.add(new HttpManager.FormPart(tmpFile, "data", "audio/amr"));

        final JSONObject params = new JSONObject();
        try {
            params.put("busstype", "palfish_daltenix");
            params.put("format", getAudioFormat());
        } catch (final JSONException e) {
            failRecord("json exception:" + e.getMessage());
            return;
        }

        setStatus(RecordStatus.uploading);
        // Captured to match the reply to this take: a cancel sets status to idle and a new start
        // changes startTime, and either makes the callback return.
        final long startedAt = startTime;

        ApiHost.requestList("/upload/daltenix/audio", parts, params, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                if (status != RecordStatus.uploading || startTime != startedAt) {
                    return;
                }
                HttpManager.HttpResult response = httpTask.response;
                if (response.success) {
                    try {
                        final String url = response.data.getString("url");
                        if (status != RecordStatus.uploading) {
                            return;
                        }
                        submitRecord(url, duration);
                    } catch (final JSONException e) {
                        failRecord("json exception:" + e.getMessage());
                    }
                } else {
                    failRecord(response.getErrorMessage());
                }
            }
        });
    }

    /**
     * Runs every 20 ms while recording. After 180 seconds it stops rescheduling and moves to
     * stopping, leaving the caller to call complete() or cancel().
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // 录音超过 180 秒后停止轮询
            boolean isTimeOut = startTime + 180 * 1000 <= System.currentTimeMillis();
            if (isTimeOut) {
                if (handler != null) {
                    handler.removeCallbacks(pollRunnable);
                    handler = null;
                }

                setStatus(RecordStatus.stopping);
            } else {
                // A failed read adds no sample; polling still continues.
                try {
                    int amplitude = recorder.getMaxAmplitude();
                    amplitudes.add(amplitude);

                } catch (Exception e) {

                }
                // detectSilence runs only once five samples have gathered.
                if (amplitudes.size() < 5 || !detectSilence()) {
                    schedulePoll();
                }
            }
        }
    };

    /**
     * new Handler() binds to the Looper of the calling thread, so start() must run on a thread
     * that has a Looper.
     */
    private void schedulePoll() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(pollRunnable, 20);
    }

    private void deleteTempFile(long pageId) {
        File tmpFile = getTempFile(pageId);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    /**
     * Ends the take: the temp file is removed and status becomes idle before the listener is told
     * the message.
     */
    private void failRecord(String message) {
        deleteTempFile(pageId);
        pageId = 0;

        setStatus(RecordStatus.idle);
        if (listener != null) {
            listener.onRecordError(message);
        }
    }

    /**
     * 提交录音
     */
    private void submitRecord(final String url, long duration) {
        // Same take check as in uploadRecord.
        final long startedAt = startTime;
        JSONObject params = new JSONObject();
        try {
            params.put("productid", productId);
            params.put("pageid", pageId);
            params.put("url", url);
            params.put("duration", duration);
            params.put("version", 1);
        } catch (JSONException e) {
            failRecord("json exception:" + e.getMessage());
            return;
        }

        ApiHost.requestLegacy("/ugc/daltenix/product/record/set", params, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (status != RecordStatus.uploading || startTime != startedAt) {
                    return;
                }
                HttpManager.HttpResult result = task.response;

                if (result.success) {
                    // The score stays null unless the response carries ext.evaluation.
                    JSONObject jsonObject = result.data.optJSONObject("ext");
                    RecordScore score = null;
                    if (jsonObject != null) {
                        JSONObject evaluation = jsonObject.optJSONObject("evaluation");
                        if (evaluation != null) {
                            score = new RecordScore();
                            score.fromJson(evaluation);
                        }
                    }

                    onUploadFinished(url, score);
                } else {
                    failRecord(result.getErrorMessage());
                }
            }
        });
    }

    /**
     * Both upload callbacks check for uploading first, so isIdle is normally false; the check
     * keeps a take that is already idle from reporting a result.
     */
    private void onUploadFinished(String url, RecordScore score) {
        deleteTempFile(pageId);
        pageId = 0;

        boolean isIdle = status == RecordStatus.idle;
        setStatus(RecordStatus.idle);
        if (listener != null && !isIdle) {
            int decibel;
            if (decibels.size() > 0) {
                decibel = 0;
                for (int i = 0; i < decibels.size(); i++) {
                    // Compound assignment to an int truncates after each addition, and the
                    // division is integer division: levels 62.7 and 58.9 give 62, then 120, then
                    // 60.
                    decibel += decibels.get(i);
                }
                decibel /= decibels.size();
            } else {
                // 35 is reported when no batch was loud enough to record a level.
                decibel = 35;
            }
            listener.onRecordFinished(url, score, decibel);
        }
    }


    private void setStatus(RecordStatus status) {
        // Listeners hear only real transitions.
        if (this.status != status) {
            this.status = status;
            if (listener != null) {
                listener.onRecordStatusChanged(status);
            }
        }
    }

    /**
     * Path is storage/audio/daltenix_page_<pageId>.amr. mkdir() creates only the last directory
     * level.
     */
    private File getTempFile(long pageId) {
        File parent = new File(AppEnv.getInstance().getStorageDir(), "audio");
        if (!parent.exists()) {
            parent.mkdir();
        }
        return new File(parent, "daltenix_page_" + pageId + ".amr");
    }

    /**
     * Sent as the "format" upload parameter.
     */
    public static String getAudioFormat() {
        return "adts";
    }
}
