/*
 * Records microphone audio for the web bridge into a temporary file next to the record path and,
 * on a successful stop, renames it to the final record file. startRecord creates the temp file,
 * checks audio permission, starts a MediaRecorder and begins a 20 ms tick on a Handler. The tick
 * calls stopRecord once maxDurationMillis has passed if auto-stop is on. stopRecord, cancelRecord
 * and every error path go through releaseRecorder, which stops and frees the recorder and drops
 * the Handler. A state change reaches the listener only when the new state differs from the
 * current one.
 */
package com.alvevel.phonics.util.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import cn.cydevex.web.ErrorInfo;
import cn.cydevex.web.WebBridge;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.business.util.recorder.MediaRecorderFactory;
import com.obvalia.utils.media.PermissionManager;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制类
 */
public class VoiceRecorder implements WebBridge.Recorder {
    /**
     * Non-null only between a successful startMediaRecorder and the next releaseRecorder; a failed
     * start can also leave a half-built recorder here until it is released.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Starts as kIdle from the constructor, becomes kRecording only after startRecord succeeds,
     * and becomes kRecordSucc after a stop that produced the final file.
     */
    private WebBridge.RecordState state;
    private final Context context;
    private WebBridge.RecordStateListener stateListener;
    /**
     * Wall-clock time of the last successful start; it drives the auto-stop deadline, the 500 ms
     * minimum length and getDurationSeconds.
     */
    private long startTimeMillis;
    private int maxDurationMillis = 60 * 1000;
    private boolean autoStopEnabled = true;
    /**
     * Created lazily on the first tick, so it binds to the looper of the thread that started
     * recording; releaseRecorder removes pending ticks and clears it.
     */
    private Handler handler;
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: started at 1000 ms with a 60000 ms limit, the first tick at or after 61000
            // ms stops the recording; otherwise the tick reposts itself only while still
            // recording.
            if (autoStopEnabled && startTimeMillis + maxDurationMillis <= System.currentTimeMillis()) {
                stopRecord();
            } else if (WebBridge.RecordState.kRecording == state) {
                scheduleTick();
            }
        }
    };

    public VoiceRecorder(Context ctx) {
        this.context = ctx;
        setState(WebBridge.RecordState.kIdle);
    }

    @Override
    public ErrorInfo startRecord() {
        // A second start while recording is rejected with code 8 and leaves the running recording
        // untouched.
        if (state == WebBridge.RecordState.kRecording) {
            return new ErrorInfo(8, context.getString(R.string.web_record_is_reccrding));
        }

        // The temp file is created before the permission check; if creating it fails, code 2 is
        // returned.
        File tmp = new File(getTempFilePath());
        try {
            tmp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            resetRecording();
            return new ErrorInfo(2, context.getString(R.string.start_record_failed));
        }

        // Without record-audio permission, code 5 is returned and no recorder is started.
        if (!PermissionManager.instance().checkRecordAudio(context)) {
            return new ErrorInfo(5, context.getString(R.string.record_failed));
        } else if (!startMediaRecorder(tmp)) {
            resetRecording();
            return new ErrorInfo(3, context.getString(R.string.start_record_failed));
        }

        // The start time is taken only after the recorder is running, so the deadline and the
        // minimum length count from the real start.
        startTimeMillis = System.currentTimeMillis();
        setState(WebBridge.RecordState.kRecording);
        scheduleTick();

        return null;
    }

    @Override
    public ErrorInfo stopRecord() {
        // The recorder is stopped first so the temp file is finished before its length is checked
        // or it is renamed.
        releaseRecorder();

        // Stopping while idle returns code 9; any other state goes on to the length and file
        // checks.
        if (state == WebBridge.RecordState.kIdle) {
            return new ErrorInfo(9, context.getString(R.string.record_has_not_start));
        } else if (startTimeMillis + 500 > System.currentTimeMillis()) {
            //录音时间不足500ms 视为过短
            resetRecording();
            return new ErrorInfo(4, context.getString(R.string.record_time_too_short));
        } else {
            File tmp = new File(getTempFilePath());
            // An empty temp file means nothing was captured and is reported as code 5.
            if (0 == tmp.length()) {
                resetRecording();
                return new ErrorInfo(5, context.getString(R.string.record_failed));
            }

            File record = new File(getRecordPath());
            // The previous record is deleted first so that the rename replaces it.
            record.delete();
            if (!tmp.renameTo(record)) {
                resetRecording();
                return new ErrorInfo(2, context.getString(R.string.rename_file_failed));
            }

            setState(WebBridge.RecordState.kRecordSucc);
        }

        return null;
    }

    @Override
    public void cancelRecord() {
        // Only a running recording is cancelled; the temp file is deleted and any existing record
        // file is left as it is.
        if (state == WebBridge.RecordState.kRecording) {
            releaseRecorder();

            setState(WebBridge.RecordState.kIdle);
            File tmp = new File(getTempFilePath());
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    @Override
    public double getDurationSeconds() {
        // Measured from the last start to now: a start 2500 ms ago gives 2.5.
        return (System.currentTimeMillis() - startTimeMillis) / 1000.0d;
    }

    @Override
    public String getRecordPath() {
        return AppServices.getSystemUtils().getVoiceDir() + "record.amr";
    }

    @Override
    public void setAutoStop(boolean enabled) {
        autoStopEnabled = enabled;
    }

    @Override
    public void setStateListener(WebBridge.RecordStateListener listener) {
        this.stateListener = listener;
    }

    private void setState(WebBridge.RecordState s) {
        // Repeated resets to kIdle notify the listener only once.
        if (state != s) {
            state = s;
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        }
    }

    @Override
    public void setMaxDuration(int millis) {
        maxDurationMillis = millis;
    }

    private String getTempFilePath() {
        return getRecordPath() + ".tmp";
    }

    private boolean startMediaRecorder(File outputFile) {
        // Returns false if the factory yields null or prepare or start throws.
        boolean result = false;
        try {
            mediaRecorder = MediaRecorderFactory.create(false, false);
            if (null != mediaRecorder) {
                mediaRecorder.setOutputFile(outputFile.getPath());
                mediaRecorder.prepare();
                mediaRecorder.start();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void resetRecording() {
        releaseRecorder();

        setState(WebBridge.RecordState.kIdle);
    }

    private void releaseRecorder() {
        if (null != mediaRecorder) {
            try {
                // stop can throw, for example when nothing was captured; it is caught so that
                // release still runs.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }

        if (null != handler) {
            handler.removeCallbacks(tickRunnable);
            handler = null;
        }
    }

    private void scheduleTick() {
        if (null ==  handler) {
            handler = new Handler();
        }
        // Ticks are 20 ms apart, so auto-stop fires within about one tick of the deadline.
        handler.postDelayed(tickRunnable, 20);
    }
}
