/*
 * Records audio for one page at a time into a file per page, watches its loudness to suggest when
 * to stop, then uploads the file and registers the resulting URL against a product page.
 * startRecord moves the status from idle to recording and starts a handler loop that samples
 * amplitude every 20 ms. completeRecord stops the recorder and uploads the file, then
 * modifyPageAudioUrl posts the URL, and the listener finally receives either a success carrying an
 * optional score and an average dB, or a failure. The status field is the shared state: server
 * callbacks check that it is still uploading, so cancelRecord, which resets it to idle, makes
 * pending results be dropped. A new startRecord succeeds only after completeRecord or cancelRecord
 * has returned the status to idle.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import com.obvalia.utils.toast.ToastUtil;

import analytics.Analytics;

import trace.TraceLog;

import http.HttpModels;
import http.HttpResponse;

import network.error.StringRes;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.alvevel.business.server.ServerRequest;
import com.obvalia.daltenix.base.model.AudioSentenceScore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import config.CatalogAdapter;

import media.RecorderFactory;

import com.obvalia.utils.Logger;
import util.StoragePaths;

public class ProductRecorder {
    /**
     * Milliseconds of continuous low volume, once reading has begun, before an auto-stop is
     * suggested; read from the config key "stop_auto_recording_time" with a default of 2000.
     */
    private final int mAutoStopTime;

    private final Context mContext;

    public ProductRecorder(Context context) {
        // Keeps the application context rather than the one passed in; it is used only for
        // analytics events and string resources.
        mContext = context.getApplicationContext();
        mAutoStopTime = CatalogAdapter.instance().getInt("stop_auto_recording_time", 2000);
    }

    /**
     * Usual flow is idle, recording, then uploading, then idle; stopping appears only when the
     * three-minute limit is hit, and only idle allows a new startRecord.
     */
    public enum RecordStatus {
        idle,
        recording,
        uploading,
        stopping
    }

    /**
     * Average dB reported to onRecordSuccess when no dB value was computed during the recording.
     */
    public static final int Amplitude_Threadhold = 35;

    private static final int kMaxRecordMills = 180 * 1000; //最长三分钟
    private static final int kMinDecibleRead = 60;// 低于60db视为未在朗读
    private static final int kUpdateRecordInterval = 20;//更新录音的间隔 ms

    /**
     * With 20 ms polling, five samples yield one dB value roughly every 100 ms.
     */
    private static final int kCalcVolumeMaxCount = 5; //每5次计算一次音量

    private RecordListener mRecordListener;
    /**
     * Raw getMaxAmplitude samples gathered since the last dB calculation; cleared each time a dB
     * value is computed.
     */
    private final ArrayList<Integer> mAmplitudes = new ArrayList<>();
    /**
     * Every dB value of the current recording, cleared in startRecord and averaged in
     * doRecordSuccess.
     */
    private final ArrayList<Double> mAllDbs = new ArrayList<>();
    private MediaRecorder mRecorder = null;

    private long mProductId; //当前作品id

    /**
     * Page whose file is being recorded or uploaded; reset to 0 when the attempt ends in any way.
     */
    private long mRecordingPageId = 0; //录音页id
    private RecordStatus mRecordStatus = RecordStatus.idle;
    /**
     * Created lazily on the thread that first calls delayUpdateRecord, so the polling loop runs on
     * that thread's Looper.
     */
    private Handler mHandler;
    private long mRecordStartTime; //录音开始时间
    /**
     * Time the current quiet stretch began, or 0 while the volume is at or above the reading
     * threshold.
     */
    private long mLowDbStartTime = 0;
    /**
     * Compared against elapsed milliseconds, so it acts as the minimum recording time before any
     * auto-stop.
     */
    private long mOriginDuration;
    /**
     * Ensures onRecordNeedStop and its analytics event fire at most once per recording.
     */
    private boolean mHasNoticeStop;
    /**
     * Set once a dB value reaches the reading threshold; it decides whether quiet is timed or
     * triggers a stop at once.
     */
    private boolean mHasStartedRead = false;

    /**
     * One file per page id under root/audio, so re-recording a page reuses the same path; mkdir
     * creates only the last directory level.
     */
    private File filePathForPage(long pageId) {
        File recordPath = new File(StoragePaths.getInstance().getRootDir(), "audio");
        if (!recordPath.exists()) {
            //noinspection ResultOfMethodCallIgnored
            recordPath.mkdir();
        }
        return new File(recordPath, "daltenix_page_" + pageId + ".amr");
    }

    private void deletePageRecordingFile(long pageId) {
        File file = filePathForPage(pageId);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * The listener is notified only on real transitions, so setting the same status twice is
     * silent.
     */
    private void setRecordStatus(RecordStatus recordStatus) {
        if (mRecordStatus != recordStatus) {
            mRecordStatus = recordStatus;
            if (null != mRecordListener) {
                mRecordListener.onRecordStatusChanged(recordStatus);
            }
        }
    }

    /**
     * Averages the buffered amplitudes and converts the mean to dB as 20·log10(mean): a mean of
     * 1000 gives 60 dB, which counts as reading, while 100 gives 40 dB. It is called only with at
     * least five samples, so the division never sees zero. It always returns false, so the polling
     * loop keeps rescheduling.
     */
    private boolean updateVolumeView() {
        double average = 0.0;

        for (Integer amp : mAmplitudes) {
            average += amp;
        }

        average /= mAmplitudes.size();

        mAmplitudes.clear();
        // A mean of 1 or less would give 0 dB or below, so it is skipped and affects neither the
        // listener nor the quiet timer.
        if (average > 1) {
            double amplitude = 20 * Math.log10(average);
            mAllDbs.add(amplitude);
            if (null != mRecordListener) {
                mRecordListener.onRecordDbUpdate((int) amplitude);
            }
            //跟随当下音量
            if (amplitude >= kMinDecibleRead) {
                mLowDbStartTime = 0;
                mHasStartedRead = true;
            } else {
                if (0 == mLowDbStartTime) {
                    mLowDbStartTime = System.currentTimeMillis();
                }
                boolean ret = false;
                // No auto-stop before max(originDuration, 3000) ms have elapsed. Example:
                // originDuration 5000 and the user reads, then goes quiet at 6000 ms; with the
                // default 2000 ms, a stop is suggested from 8000 ms on. If the user never read,
                // the first quiet value after 5000 ms triggers it.
                if (System.currentTimeMillis() - mRecordStartTime > Math.max(mOriginDuration, 3 * 1000)) {
                    if (mHasStartedRead) {
                        ret = System.currentTimeMillis() - mLowDbStartTime >= mAutoStopTime;
                    } else {
                        ret = true;
                    }
                }
                if (ret) {
                    // Cleared so that, unless loud audio resumes, later quiet values trigger at
                    // once; mHasNoticeStop still limits the callback to one per recording.
                    mHasStartedRead = false;
                    if (!mHasNoticeStop) {
                        mHasNoticeStop = true;
                        Analytics.onEvent(mContext, "Book_Record", "自动停止");
                        if (null != mRecordListener) {
                            mRecordListener.onRecordNeedStop();
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * One polling step, rescheduled every 20 ms while recording continues.
     */
    private final Runnable mUpdateRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // At three minutes the loop ends and the status becomes stopping, but the recorder
            // keeps running until completeRecord or cancelRecord stops it; the handler is nulled,
            // so a later delayUpdateRecord creates a new one.
            if (mRecordStartTime + kMaxRecordMills <= System.currentTimeMillis()) {
                //录音已经到达最大限制
                if (mHandler != null) {
                    mHandler.removeCallbacks(mUpdateRecordRunnable);
                    mHandler = null;
                }
                setRecordStatus(RecordStatus.stopping);
            } else {
                // getMaxAmplitude returns the peak since the previous call; a failing call simply
                // skips that sample.
                try {
                    int amplitude = mRecorder.getMaxAmplitude();
                    mAmplitudes.add(amplitude);
                } catch (Exception ignored) {


                }
                boolean shouldDelayUpdateRecord = true;
                if (mAmplitudes.size() >= kCalcVolumeMaxCount) {
                    shouldDelayUpdateRecord = !updateVolumeView();
                }
                if (shouldDelayUpdateRecord) {
                    delayUpdateRecord();
                }
            }
        }
    };

    private void delayUpdateRecord() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mUpdateRecordRunnable, kUpdateRecordInterval);
    }

    public static String getAacOutputFormat() {
        return "adts";
    }

    /**
     * durationSeconds is the rounded-up length computed in completeRecord. An empty file fails at
     * once; otherwise the file is sent as the multipart field "data".
     */
    private void uploadAudio(final long durationSeconds) {
        ArrayList<HttpModels.FilePart> parts = new ArrayList<>();
        final File tmpFile = filePathForPage(mRecordingPageId);
        if (0L == tmpFile.length()) {
            doRecordFailure(this.mContext.getString(StringRes.recordFileEmpty) + ": tmpFile length is zero.");
            return;
        }
        //noinspection ConstantConditions
        final HttpModels.FilePart part = new HttpModels.FilePart(tmpFile, "data", "audio/amr");

        parts.add(part);

        JSONObject paramPosts = new JSONObject();
        try {
            paramPosts.put("busstype", "palfish_daltenix");
            paramPosts.put("format", ProductRecorder.getAacOutputFormat());
        } catch (JSONException json) {
            String error = "json exception:" + json.getMessage();
            doRecordFailure(error);
            return;
        }

        // Set before the request starts so the callbacks' status checks can tell a cancel apart
        // from a live attempt.
        setRecordStatus(RecordStatus.uploading);

        ServerRequest.upload("/upload/daltenix/audio", parts, paramPosts, new HttpResponse.TaskListener() {
            @Override
            public void onTaskFinish(HttpResponse response) {
                if (response.result.success) {
                    try {
                        final String mediaUrl = response.result.data.getString("url");
                        // A cancel during the upload sets idle, so the URL is dropped instead of
                        // being registered.
                        if (mRecordStatus != RecordStatus.uploading) {
                            return;
                        }
                        modifyPageAudioUrl(mediaUrl, durationSeconds);
                    } catch (JSONException json) {
                        String error = "json exception:" + json.getMessage();
                        doRecordFailure(error);
                        return;
                    }
                } else {
                    if (mRecordStatus != RecordStatus.uploading) {
                        return;
                    }
                    doRecordFailure(response.result.getMessage());
                }
            }
        });
    }

    /**
     * Second step: posts the uploaded URL with the product, page and duration. If the reply holds
     * an "evaluation" object under "ext", it is parsed into a score; otherwise null is passed on.
     */
    private void modifyPageAudioUrl(final String url, final long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("productid", mProductId);
            json.put("pageid", mRecordingPageId);
            json.put("url", url);
            json.put("duration", duration);
            json.put("version", 1);
        } catch (JSONException exception) {
            String error = "json exception:" + exception.getMessage();
            doRecordFailure(error);
            return;
        }
        ServerRequest.postJson("/ugc/daltenix/product/record/set", json, new HttpResponse.TaskListener() {
            @Override
            public void onTaskFinish(HttpResponse response) {
                // If cancelRecord reset the status while the request ran, the result is dropped.
                if (mRecordStatus != RecordStatus.uploading) {
                    return;
                }
                if (response.result.success) {
                    JSONObject ext = response.result.data.optJSONObject("ext");
                    AudioSentenceScore audioSentenceScore = null;
                    if (null != ext) {
                        JSONObject jsonObject = ext.optJSONObject("evaluation");
                        if (null != jsonObject) {
                            audioSentenceScore = new AudioSentenceScore();
                            audioSentenceScore.parse(jsonObject);
                        }
                    }

                    doRecordSuccess(url, audioSentenceScore);
                } else {
                    doRecordFailure(response.result.getMessage());
                }
            }
        });
    }

    /**
     * The status is read before it is reset: idle here means the attempt was cancelled, so the
     * file is cleaned up but onRecordSuccess is skipped.
     */
    private void doRecordSuccess(final String url, final AudioSentenceScore audioSentenceScore) {
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;
        boolean isCancelled = this.mRecordStatus == RecordStatus.idle;
        setRecordStatus(RecordStatus.idle);
        if (null != mRecordListener && !isCancelled) {
            int average = 0;
            if (mAllDbs.size() > 0) {
                int sum = 0;
                for (int i = 0; i < mAllDbs.size(); i++) {
                    // The compound assignment truncates the running sum to int at each step; for
                    // example, 62.7 and 58.4 give a sum of 62, then 120, and an average of 60.
                    sum += mAllDbs.get(i);
                }
                average = sum / mAllDbs.size();
            } else {
                average = Amplitude_Threadhold;
            }
            mRecordListener.onRecordSuccess(url, audioSentenceScore, average);
        }
    }

    /**
     * Common failure end: removes the page file, clears the page id and returns to idle before
     * notifying the listener.
     */
    private void doRecordFailure(String message) {
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;
        setRecordStatus(RecordStatus.idle);
        if (null != mRecordListener) {
            mRecordListener.onRecordFailure(message);
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    /**
     * When not idle, it shows a toast and returns false. Otherwise each failing step (recorder
     * creation, file creation, prepare, start) releases the recorder and reports a message to the
     * listener. Loudness tracking is reset only after start succeeds, and polling begins then.
     */
    public boolean startRecord(final long productId, final long pageId, final long originDuration) {
        if (mRecordStatus != RecordStatus.idle) {
            Logger.log("cannot start another record when some recording is proceed");
            ToastUtil.show("正在录音中");
            return false;
        }

        mProductId = productId;

        try {
            mRecorder = RecorderFactory.createRecorder(true, true);
        } catch (Exception ex) {
            TraceLog.write("recorder", "init" + ex.getMessage());
            Logger.log("get recorder failure:" + ex.getMessage());
        }
        if (null == mRecorder) {
            if (null != mRecordListener) {
                mRecordListener.onRecordFailure("录音初始化失败");
            }
            return false;
        }

        mRecordingPageId = pageId;
        // Any old file for the page is replaced by an empty one before recording.
        File recordFile = filePathForPage(pageId);
        if (recordFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            recordFile.delete();
        }
        try {
            //noinspection ResultOfMethodCallIgnored
            recordFile.createNewFile();
        } catch (IOException e) {
            if (null != mRecordListener) {
                mRecordListener.onRecordFailure("录音文件创建失败");
            }
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            return false;
        }
        // The output path must be set before prepare, which in turn must precede start, as
        // MediaRecorder's state order requires.
        mRecorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    TraceLog.write("recorder", "recorder on error " + what);
                }
            });
            mRecorder.prepare();
        } catch (Exception e) {
            TraceLog.write("recorder", "prepare" + e.getMessage());
            if (null != mRecordListener) {
                mRecordListener.onRecordFailure("准备开启录音失败");
            }
            Logger.log("prepare error:" + e.getMessage());
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            return false;
        }
        try {
            mRecorder.start();
        } catch (Exception e) {
            Logger.log("start error:" + e.getMessage());
            TraceLog.write("recorder", "start" + e.getMessage());
            if (null != mRecordListener) {
                mRecordListener.onRecordFailure("录音开启失败");
            }

            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }

            return false;
        }
        mAllDbs.clear();
        mHasNoticeStop = false;
        mHasStartedRead = false;
        mRecordStartTime = System.currentTimeMillis();
        mOriginDuration = originDuration;
        setRecordStatus(RecordStatus.recording);
        delayUpdateRecord();
        return true;
    }

    /**
     * stop can throw, for example right after start with no data; the exception is caught so
     * release still runs and the field is cleared.
     */
    private void stopRecorder() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * Usable in any status; resetting to idle makes in-flight server callbacks discard their
     * results.
     */
    public void cancelRecord() {
        stopRecorder();
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;
        setRecordStatus(RecordStatus.idle);
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateRecordRunnable);
        }
    }

    /**
     * Accepted only from recording or stopping; in stopping the polling loop has already ended.
     */
    public void completeRecord() {
        if (mRecordStatus != RecordStatus.recording && mRecordStatus != RecordStatus.stopping) {
            Logger.log("cannot complete record status error");
            return;
        }

        if (mRecordStatus == RecordStatus.recording) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mUpdateRecordRunnable);
            }
        }
        stopRecorder();

        // Duration is wall-clock seconds since start. Under 0.5 s the attempt fails as too short;
        // otherwise it is rounded up, so 2.3 s is uploaded as 3.
        final double duration = 1.0 * (System.currentTimeMillis() - mRecordStartTime) / 1000;
        if (duration < 0.5) {
            Analytics.onEvent(mContext, "Book_Record", "录音太短提示弹出");
            doRecordFailure(mContext.getString(StringRes.recordTooShort));
            return;
        }
        uploadAudio((long) Math.ceil(duration));
    }

    public boolean isActiveRecord() {
        return RecordStatus.idle != mRecordStatus;
    }

    /**
     * Receives status changes, dB values about every 100 ms, a one-time stop suggestion, and an
     * end result as success or failure.
     */
    public interface RecordListener {
        void onRecordStatusChanged(RecordStatus status);

        void onRecordDbUpdate(int db);

        void onRecordFailure(String error);//error: error message

        void onRecordSuccess(String url, AudioSentenceScore audioSentenceScore, int averageDb);//url: uploaded audio url

        void onRecordNeedStop();//音量持续过低时需要停止
    }
}
