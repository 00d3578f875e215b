/*
 * Records microphone audio to a temporary file for the web recorder interface, then validates it
 * and renames it to the final record path on stop. start checks permission and state, creates the
 * temp file and calls startRecording, which retries at other bitrates when the recorder fails to
 * start. While recording, pollRunnable runs on a Handler every 20 ms or more to enforce
 * maxDuration and to average amplitude samples into decibel readings. The state field, changed
 * only through setState, decides which operations are allowed and is reported to the listener on
 * each change.
 */
package com.alvevel.phonics.base.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import app.http.log.NativeReporter;

import cn.cydevex.web.WebError;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.base.BaseGlobals;
import com.alvevel.phonics.base.R;
import com.obvalia.utils.media.PermissionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * 录音器类
 */

public class WebAudioRecorder implements WebUtils2.AudioRecorder {
    /**
     * Static, so the recorder is shared by all instances of this class.
     */
    private static MediaRecorder recorder;
    /**
     * Longest recording in milliseconds before the poll stops it, when autoStop is on.
     */
    public int maxDuration = 60000;
    public long startTime;
    /**
     * Recordings shorter than this many milliseconds are rejected by stopRecording with error 4.
     */
    public int minDuration = 500;
    public Function1<Integer, Void> amplitudeListener;
    // 是否获取录音音量，仅用来控制每次录音是否获取音量
    public boolean sampleAmplitude;
    // 保存录音的状态
    private WebUtils2.RecordState state;
    // 轮询器
    private Handler handler;
    private final Context context;
    // 是否自动停止录音
    private boolean autoStop = true;
    // 状态监听器
    private WebUtils2.RecordStateListener stateListener;
    // 最近几次录音分贝历史纪录
    private final ArrayList<Double> decibelHistory = new ArrayList<>();
    // 保存开始发生静音录音的时间
    private long silenceStart = 0;
    // 最近几次录音的音量
    private final ArrayList<Integer> amplitudes = new ArrayList<>();
    /**
     * Fallback bitrates, consumed from the front by startRecording each time a start fails;
     * removed entries are not restored, so later recordings keep the last bitrate that was
     * reached.
     */
    private final ArrayList<Integer> bitRates = new ArrayList<>();

    /**
     * Bitrate tried first: 96000 bit/s unless an earlier failure moved it along the bitRates list.
     */
    private int currentBitRate = 96000;


    // 轮询操作
    // 控制录音时长 及 MediaRecorder.getMaxAmplitude 采样并返回采样结果
    private final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            //在录音超时 且 autoStop == true 时主动调用完成录音操作
            if (autoStop) {
                // Checked before the state, so a timeout ends the recording even if no sample is
                // taken in this round.
                if (startTime + maxDuration <= System.currentTimeMillis()) {
                    stopRecording();
                    // Returning here skips schedulePoll, which ends polling for this recording.
                    return;
                }
            }

            //在处于“录制”状态的情况下 完成对录音音量的获取和分析
            //其余操作全部忽略
            if (WebUtils2.RecordState.kRecording == state) {
                if (sampleAmplitude) {
                    // getMaxAmplitude 可能抛出异常，忽略本次采样
                    try {
                        int amplitude = recorder.getMaxAmplitude();
                        amplitudes.add(amplitude);

                    } catch (Exception e) {
                        // do nothing
                    }
                    // Failed samples are not counted, so one decibel reading needs five successful
                    // samples, about every 100 ms or later.
                    if (amplitudes.size() >= 5) {
                        sampleDecibel();
                    }
                }
                // The runnable reschedules itself only while the state is kRecording; in any other
                // state the chain of polls ends.
                schedulePoll();
            }
        }
    };

    public WebAudioRecorder(Context context) {
        this.context = context;
        bitRates.add(192000);
        bitRates.add(144000);
        bitRates.add(64000);
        bitRates.add(12200);

        // Goes through setState so the field starts as kIdle; no listener is set yet, so nobody is
        // notified.
        setState(WebUtils2.RecordState.kIdle);
    }

    // 计划轮询任务
    private void schedulePoll() {
        if (null == handler) {
            // A no-argument Handler binds to the Looper of the calling thread, so polls run on the
            // thread that called start.
            handler = new Handler();
        }
        handler.postDelayed(pollRunnable, 20L);
    }

    // 停止录音后重置
    private void stopAndReset() {
        releaseRecorder();
        setState(WebUtils2.RecordState.kIdle);
    }

    // 初始化失败时依次降低码率重试
    private String startRecording(File tempFile) {
        String recordOfErrorMsg;
        try {
            // On the two listed device models bMpeg4 is false, so AMR-WB is tried before AAC.
            recorder = MediaRecorderFactory.createRecorderWithBitRate("KYD-H80S".equals(Build.MODEL) || "XDH-25-B3".equals(Build.MODEL) ? false : true, false, currentBitRate);
            if (recorder == null) {
                recordOfErrorMsg = context.getString(R.string.start_record_failed_recoder_init_fail) + " mRecorder == null " +
                        " currentBitRate=" + currentBitRate;
                NativeReporter.reportError("WebAudio", recordOfErrorMsg);
                // A null recorder returns an error at once without trying the other bitrates.
                return "初始化失败";
            }
            recorder.setOutputFile(tempFile.getPath());
            recorder.prepare();
            recorder.start();
            return "";
        } catch (Exception e) {
            NativeReporter.reportError("WebAudio", e.getMessage() + "  currentBitRate=" + currentBitRate);
            if (!bitRates.isEmpty()) {
                // Example: if starting at 96000 fails, the recorder is released, currentBitRate
                // becomes 192000 and the list shrinks to 144000, 64000, 12200; the recursion ends
                // after at most four retries once the list is empty.
                stopAndReset();
                currentBitRate = bitRates.get(0);
                bitRates.remove(0);
                return startRecording(tempFile);
            }
            recordOfErrorMsg = context.getString(R.string.start_record_failed_recoder_init_fail) + e.getMessage() + "  currentBitRate=" + currentBitRate;
            NativeReporter.reportError("WebAudio", recordOfErrorMsg);
            return "录音异常";
        }
    }


    // 释放录音器
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // stop can throw, for example when no audio was captured yet; the recorder is
                // still released below.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            // Clearing the handler means the next schedulePoll creates a fresh one.
            handler = null;
        }
    }

    // 更新录音状态并通知监听器
    private void setState(WebUtils2.RecordState state) {
        // Setting the same state again is ignored, so listeners see only real changes.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * @return 录音的临时文件
     */
    private String getTempFilePath() {
        // Appends ".tmp" to the final record path, so both files live in the same audio directory.
        return getRecordPath() + ".tmp";
    }

    // 获取录音文件目录
    public static String getRecordDir() {
        return BaseGlobals.getImageLoader().getAudioDir();
    }

    /**
     * Returns null on success; on each failure the recorder is already released, the state returns
     * to kIdle and a WebError with code 9, 4, 5 or 2 is returned.
     */
    @Override
    public WebError stopRecording() {
        //停止录音分贝采样
        releaseRecorder();

        if (state == WebUtils2.RecordState.kIdle || state == WebUtils2.RecordState.kRecordSucc) {
            String errormsg = context.getString(R.string.record_has_not_start);
            logMessage(errormsg);
            stopAndReset();
            return new WebError(9, errormsg);
        }

        // 判断录音时长
        if (startTime + minDuration > System.currentTimeMillis()) {
            // Reached when fewer than minDuration milliseconds have passed, e.g. started at
            // t=10000 and stopped at t=10300 with the 500 ms minimum, since 10500 > 10300.
            String errormsg = context.getString(R.string.record_time_too_short);
            logMessage(errormsg);
            stopAndReset();
            return new WebError(4, errormsg);
        }

        // 判断录音文件是否有效
        File tempFile = new File(getTempFilePath());
        // Checked after release so the file is complete; length is also 0 when the file does not
        // exist.
        if (0 == tempFile.length()) {
            String errormsg = context.getString(R.string.record_failed_file_too_small);
            logMessage(errormsg);
            stopAndReset();
            return new WebError(5, errormsg);
        }

        // 重命名目标文件
        File targetFile = new File(getRecordPath());
        // Any previous recording is removed so the renamed temp file can take its place.
        targetFile.delete();
        if (!tempFile.renameTo(targetFile)) {
            String errorMsg = context.getString(R.string.rename_file_failed);
            logMessage(errorMsg);
            stopAndReset();
            return new WebError(2, errorMsg);
        }

        // Success leaves the final file at getRecordPath and the state at kRecordSucc, which makes
        // a second stopRecording return error 9.
        setState(WebUtils2.RecordState.kRecordSucc);
        return null;
    }

    @Override
    public double getDurationSeconds() {
        // Measured from startTime, e.g. 2500 ms elapsed gives 2.5 seconds; the value keeps growing
        // after stop.
        return (System.currentTimeMillis() - startTime) / 1000.;
    }

    @Override
    public void setMaxDuration(int maxDurationMs) {
        maxDuration = maxDurationMs;
    }

    // 取消录音，如果在录音过程中，用来停止录音
    @Override
    public void cancel() {
        //停止录音分贝采样
        releaseRecorder();
        setState(WebUtils2.RecordState.kIdle);

        // 删除临时文件
        File tempFile = new File(getTempFilePath());
        // Unlike stopRecording, nothing is validated and the temp file is discarded.
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    public String getRecordPath() {
        // 返回录音文件地址
        return getRecordDir() + "record.amr";
    }

    // 开始录音
    @Override
    public WebError start() {
        // Permission is checked before anything is touched, so a denied start leaves any previous
        // recording and state unchanged.
        if (!PermissionManager.getInstance().checkRecordPermission(context)) {
            String errorMsg = context.getString(R.string.record_failed);
            logMessage(errorMsg);
            return new WebError(5, errorMsg);
        }
        // 检查状态
        if (state == WebUtils2.RecordState.kRecording) {
            String errmsg = context
                    .getString(R.string.web_record_is_reccrding);
            logMessage(errmsg);
            // A start while recording is refused with code 8 rather than restarting.
            return new WebError(8, errmsg);
        }

        // 清空已有临时文件
        cancel();

        // 创建文件写入 临时文件
        File tempFile = new File(getTempFilePath());

        try {
            File parentFile = tempFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The cancel call above deleted any old temp file, so this creates an empty one.
            tempFile.createNewFile();
        } catch ( IOException e) {
            e.printStackTrace();
            String errmsg = context
                    .getString(R.string.start_record_failed_create_file_fail)
                    + e.getMessage();
            logMessage(errmsg);
            stopAndReset();

            // 创建文件报错
            return new WebError(2, errmsg);
        }

        String errString;
        errString = startRecording(tempFile);

        // 初始化失败直接返回
        if (!TextUtils.isEmpty(errString)) {
            String errmsg = context.getString(R.string.start_record_failed_recoder_init_fail) + " : " + errString;
            logMessage(context.getString(R.string.start_record_failed_recoder_init_fail));
            stopAndReset();
            return new WebError(3, errmsg);
        }

        // 创建录音
        startTime = System.currentTimeMillis();
        // startTime is set only after the recorder started, so minDuration and maxDuration count
        // from the actual start.
        setState(WebUtils2.RecordState.kRecording);

        // 开始轮询器，用于检查时间是否超出录音限制
        schedulePoll();

        return null;
    }

    @Override
    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @Override
    public void setStateListener(WebUtils2.RecordStateListener listener) {
        stateListener = listener;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void logMessage(String msg) {
        NativeReporter.reportInfo("WebAudio", msg);
    }

    // 采样分贝数据
    public boolean sampleDecibel() {

        // 计算本次采样期间音量的平均值
        double amplitude = 0.;
        for (int i : amplitudes
        ) {
            amplitude += i;
        }
        // Averages the collected samples, e.g. 800, 1000, 1200, 900 and 1100 give 1000.
        amplitude /= amplitudes.size();

        amplitudes.clear();

        if (amplitude > 1) {
            // An average of 1000 gives 60 dB and 100 gives 40 dB; averages of 1 or less are
            // skipped, which also avoids log10 of zero.
            double db = Math.log10(amplitude) * 20.;
            decibelHistory.add(db);
            if (amplitudeListener != null) {
                // The listener receives the dB value truncated to an int.
                amplitudeListener.invoke((int) db);
            }
            if (db >= 60) {
                // Readings of 60 dB or more count as sound and clear silenceStart; the first
                // quieter reading records when silence began, and later quiet readings keep that
                // time.
                silenceStart = 0;
            } else {
                if (silenceStart == 0) {
                    silenceStart = System.currentTimeMillis();
                }
            }
        }
        return false;
    }
}
