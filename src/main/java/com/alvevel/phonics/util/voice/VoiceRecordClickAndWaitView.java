/*
 * Records audio to a temporary file when clicked. A second click, or 60 seconds passing, stops the
 * take and moves the file to a fixed record path, and every status change is reported to a
 * listener. startRecording starts the MediaRecorder and a 20 ms sampling loop that drives the
 * volume icon and duration text. finishRecording rejects takes under half a second or with an
 * empty file. Any failure shows a toast, releases the recorder and returns the view to kIdle.
 */
package com.alvevel.phonics.util.voice;

import com.alvevel.phonics.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.voice.MediaRecorderFactory;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.media.ScreenUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecordClickAndWaitView extends FrameLayout implements View.OnClickListener {
    public enum RecordStatus {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }
    public interface StatusChangeListener {
        void onStatusChanged(RecordStatus status);
    }

    private Context context;
    private StatusChangeListener statusListener;

    /**
     * Null until initView sets kIdle, so that first setStatus call is not skipped by the equality
     * check.
     */
    private RecordStatus status;

    private ImageView volumeIcon;
    private TextView durationText;
    private ImageView cancelIcon;
    private View recordingPanel;

    private MediaRecorder recorder;
    private long recordStartTime;
    private final ArrayList<Integer> amplitudes = new ArrayList<>();
    private boolean autoStopEnabled = true;

    /**
     * Index 0 maps to no image, so the quietest level clears the icon.
     */
    private final int[] volumeLevelIcons = new int[]{
            0, R.drawable.n1, R.drawable.n2,
            R.drawable.n3, R.drawable.n4,
            R.drawable.n5, R.drawable.n6,
            R.drawable.n7, R.drawable.n8,
            R.drawable.n9, R.drawable.n10};

    private Handler handler;
    /**
     * Runs every 20 ms while recording. With auto-stop on, reaching 60 s since the start finishes
     * the take. Otherwise every five samples, about 100 ms, refresh the icon and the seconds label
     * with a locale-chosen suffix. Leaving the recording states ends the loop because the run is
     * not rescheduled.
     */
    private final Runnable amplitudeSampler = new Runnable() {
        @Override
        public void run() {
            if (autoStopEnabled && recordStartTime + 1000 * 60 <= System.currentTimeMillis()) {
                finishRecording();
            } else if (RecordStatus.kRecording == status || RecordStatus.kRecordWaitCancel == status) {
                try {
                    int amp = recorder.getMaxAmplitude();
                    amplitudes.add(amp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (amplitudes.size() >= 5) {
                    updateVolumeIcon();
                    durationText.setText(getDurationSecs() + (ScreenUtils2.isChineseLocale() ? "秒" : "S"));
                }

                scheduleSample();
            }
        }
    };
    /**
     * The Handler is created on the calling thread's looper, and releaseRecorder nulls it so the
     * next take gets a new one.
     */
    private void scheduleSample() {
        if (null == handler) {
            handler = new Handler();
        }

        handler.postDelayed(amplitudeSampler, 20);
    }

    private void showErrorAndReset(String message) {
        ToastUtil.show(message);
        releaseRecorder();
        setStatus(RecordStatus.kIdle);
    }

    /**
     * The recorder is stopped before the file checks so its output is complete on disk. Example:
     * finishing 300 ms after start gives start + 500 > now, so the take is rejected as too short.
     */
    private void finishRecording() {
        releaseRecorder();

        if (recordStartTime + 500 > System.currentTimeMillis()) {
            showErrorAndReset(context.getString(R.string.talk_voice_msg_too_short));
            return;
        }

        File tmpFile = new File(getTmpFilePath());
        if (0L == tmpFile.length()) {
            showErrorAndReset(context.getString(R.string.main_record_failed) + ": tmpFile length is zero.");
            return;
        }

        File recordFile = new File(getRecordFilePath());
        // Removes the previous take so the rename can take its place.
        recordFile.delete();

        if (!tmpFile.renameTo(recordFile)) {
            showErrorAndReset(context.getString(R.string.rename_failed));
            return;
        }

        setStatus(RecordStatus.kRecordSucc);
    }

    public VoiceRecordClickAndWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.vw_voice_record_click_and_wait, this);

        recordingPanel = findViewById(R.id.recordingLayout);

        volumeIcon = findViewById(R.id.volumeIcon);
        cancelIcon = findViewById(R.id.cancelIcon);

        durationText = findViewById(R.id.durationText);

        setStatus(RecordStatus.kIdle);
    }

    /**
     * Returns false if creation, prepare or start fails. The caller's showErrorAndReset then frees
     * any recorder left partly set up.
     */
    private boolean startRecorder(File recordFile) {
        try {
            recorder = MediaRecorderFactory.createRecorder(true, false);
            if (recorder == null) {
                return false;
            }
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * stop can throw when nothing was recorded, so it is caught and release still runs. This step
     * also cancels any pending sampler runs.
     */
    private void releaseRecorder() {
        if (null != recorder) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }

        if (null != handler) {
            handler.removeCallbacks(amplitudeSampler);
            handler = null;
        }
    }

    /**
     * The start time is stamped only after the recorder has started. Sampling begins after the
     * status is kRecording, so the first run passes its state check.
     */
    private boolean startRecording() {
        File tmpFile = new File(getTmpFilePath());
        try {
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            showErrorAndReset(context.getString(R.string.start_record_failed) + ": "
                    + e.getLocalizedMessage());
            ReportManager.reportWithTag(context,"record", e.getClass().getName());
            return false;
        }

        if (!startRecorder(tmpFile)) {
            showErrorAndReset(context.getString(R.string.start_record_failed) + ": initMediaRecorder failed.");
            ReportManager.reportWithTag(context,"record", "initMediaRecorder failed");
            return false;
        }

        recordStartTime = System.currentTimeMillis();
        setStatus(RecordStatus.kRecording);
        scheduleSample();

        return true;
    }

    private String getTmpFilePath() {
        return getRecordFilePath() + ".tmp";
    }

    /**
     * Repeating the current status is ignored, so the listener hears each change once.
     */
    private void setStatus(RecordStatus status) {
        if (this.status == status) {
            return;
        }

        this.status = status;
        updateViews();
        if (null != statusListener) {
            statusListener.onStatusChanged(this.status);
        }
    }

    /**
     * Everything is hidden first; kIdle and kRecordSucc leave the whole view gone.
     */
    private void updateViews() {
        setVisibility(View.GONE);
        recordingPanel.setVisibility(GONE);
        cancelIcon.setVisibility(View.GONE);

        switch (status) {
            case kRecording:
                setVisibility(View.VISIBLE);
                recordingPanel.setVisibility(VISIBLE);
                break;
            case kRecordWaitCancel:
                setVisibility(VISIBLE);
                cancelIcon.setVisibility(VISIBLE);
                break;
            case kRecordSucc:
                break;
            case kIdle:
                break;
            default:
                break;
        }
    }

    /**
     * Maps the average of the buffered samples to one of eleven icons on a 0.4-power curve, where
     * maxVolume is (int)32768^0.4 = 64. Example: an average of 1024 gives 16 * 10 / 64 = 2, which
     * selects icon n2. An average of 32767 gives 63 * 10 / 64 = 9. The clamp keeps the index
     * within 0..10.
     */
    private void updateVolumeIcon() {
        int amp = 0;
        for (Integer value : amplitudes) {
            amp += value;
        }

        amp /= amplitudes.size();
        amplitudes.clear();

        final int maxVolume = (int)Math.pow(32767+1, 0.4);
        int amplitude = (int)Math.pow(amp, 0.4) * 10 / maxVolume;
        amplitude = Math.min(Math.max(0, amplitude), volumeLevelIcons.length - 1);
        int id = volumeLevelIcons[amplitude];
        Bitmap bmp = null;
        if (id > 0) {
            bmp = AppGlobals.getImageLoader().loadBitmap(context, id);
        }

        volumeIcon.setImageBitmap(bmp);
    }

    /**
     * Measured against the current clock from the last start time, not stored when the take ends.
     */
    public int getDurationSecs() {
        return (int)((System.currentTimeMillis() - recordStartTime) / 1000);
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // A click in kRecordSucc starts a new take that will overwrite the saved file; clicks in
        // kRecordWaitCancel do nothing.
        if (status == RecordStatus.kIdle || status == RecordStatus.kRecordSucc) {
            startRecording();
        } else if (status == RecordStatus.kRecording) {
            finishRecording();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseRecorder();
    }

    /**
     * The press-and-hold view builds the same path, and the temp file is this path plus .tmp.
     */
    public String getRecordFilePath() {
        return AppGlobals.getSettingsManager().getDataDir() + "record.amr";
    }

    public void setOnStatusChangeListener(StatusChangeListener listener) {
        statusListener = listener;
    }

}
