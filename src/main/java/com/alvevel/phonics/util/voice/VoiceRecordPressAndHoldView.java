/*
 * Records audio while the user holds a touch. Pressing starts a take and releasing saves it.
 * Sliding the finger more than 50 dp above the view switches to a cancel state, and releasing
 * there discards the take. Recording, sampling, the 60-second auto-stop and the save through a
 * temp file follow the same steps as the click-and-wait view, with a record-permission check
 * before starting. Status changes drive the panel, the hint text and a listener, and the saved
 * length in whole seconds is kept for getDurationSecs.
 */
package com.alvevel.phonics.util.voice;

import com.alvevel.phonics.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.voice.MediaRecorderFactory;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.media.PermissionManager;

import base.common.ui.ActivityUtils;
import app.analytics.ReportManager;
import app.media.ScreenUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecordPressAndHoldView extends FrameLayout implements View.OnTouchListener {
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

    private RecordStatus status;

    private ImageView volumeIcon;
    private TextView durationText;
    private ImageView cancelIcon;
    private View recordingPanel;

    private MediaRecorder recorder;
    private long recordStartTime;
    /**
     * Set only when a take is saved. It keeps the last saved length and is 0 before any take is
     * saved.
     */
    private int durationSecs;
    private final ArrayList<Integer> amplitudes = new ArrayList<>();
    /**
     * Turned off through setAutoStopEnabled to lift the 60-second limit.
     */
    private boolean autoStopEnabled = true;

    private final int[] volumeLevelIcons = new int[]{
            0, R.drawable.n1, R.drawable.n2,
            R.drawable.n3, R.drawable.n4,
            R.drawable.n5, R.drawable.n6,
            R.drawable.n7, R.drawable.n8,
            R.drawable.n9, R.drawable.n10};

    private Handler handler;
    /**
     * Unlike in the click view, this sampler updates only the volume icon; the label shows release
     * hints instead.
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
                }
                scheduleSample();
            }
        }
    };
    /**
     * Each call queues one run 20 ms ahead; the sampler calls it again to keep the loop going.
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
     * Release runs first. The too-short, empty-file and rename checks each end in kIdle with a
     * toast. The duration is fixed here: for example, 4700 ms after start stores 4.
     */
    private void finishRecording() {
        releaseRecorder();

        if (recordStartTime + 500 > System.currentTimeMillis()) {
            showErrorAndReset(context.getString(R.string.talk_voice_msg_too_short));
            return;
        }

        File tmpFile = new File(getTmpFilePath());
        if (0L == tmpFile.length()) {
            showErrorAndReset(context.getString(R.string.main_record_failed));
            return;
        }

        File recordFile = new File(getRecordFilePath());
        // How renameTo handles an existing target depends on the platform, so the old file is
        // deleted first.
        recordFile.delete();

        if (!tmpFile.renameTo(recordFile)) {
            showErrorAndReset(context.getString(R.string.rename_failed));
            return;
        }

        durationSecs = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
        setStatus(RecordStatus.kRecordSucc);
    }

    public VoiceRecordPressAndHoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.vw_voice_record_press_and_hold, this);

        recordingPanel = findViewById(R.id.recordingLayout);

        volumeIcon = findViewById(R.id.volumeIcon);
        cancelIcon = findViewById(R.id.cancelIcon);

        durationText = findViewById(R.id.durationText);

        setStatus(RecordStatus.kIdle);
    }

    /**
     * Any failure returns false; the caller's reset releases a recorder left half set up.
     */
    private boolean startRecorder(File recordFile) {
        try {
            recorder = MediaRecorderFactory.createRecorder(false, false);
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
     * Does nothing when neither the recorder nor the handler is set, so calling it again after a
     * reset has no effect.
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
     * Without record permission this only asks for it and returns false. That press records
     * nothing, and the user must press again after granting.
     */
    private boolean startRecording() {
        if (!PermissionManager.getInstance().hasRecordPermission(getContext())) {
            PermissionManager.getInstance().requestRecordPermission(ActivityUtils.getActivity(this),
                    new PermissionManager.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) { }
                    });
            return false;
        }

        File tmpFile = new File(getTmpFilePath());
        Logger.d("tmpFile: " + tmpFile.getPath());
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
            showErrorAndReset(context.getString(R.string.start_record_failed));
            ReportManager.reportWithTag(context,"record", "initMediaRecorder failed");
            return false;
        }

        // Stamped after start, so the 500 ms and 60 s checks count from when capture began.
        recordStartTime = System.currentTimeMillis();
        setStatus(RecordStatus.kRecording);
        scheduleSample();

        return true;
    }

    private String getTmpFilePath() {
        return getRecordFilePath() + ".tmp";
    }

    /**
     * Repeated ACTION_MOVE events keep asking for the same status; the equality check stops them
     * from refreshing views and notifying the listener each time.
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
     * The cancel state shows the cancel icon and a red hint. Returning to kRecording clears that
     * background.
     */
    private void updateViews() {
        setVisibility(View.GONE);
        recordingPanel.setVisibility(GONE);
        cancelIcon.setVisibility(View.GONE);

        switch (status) {
            case kRecording:
                setVisibility(View.VISIBLE);
                recordingPanel.setVisibility(VISIBLE);

                durationText.setText(context.getString(R.string.release_to_end));
                durationText.setBackgroundDrawable(null);
                break;
            case kRecordWaitCancel:
                setVisibility(VISIBLE);
                cancelIcon.setVisibility(VISIBLE);

                durationText.setText(context.getString(R.string.release_to_cancel));
                durationText.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.pop_info_bg_red));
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
     * Same curve as in the click view: with maxVolume 64, an average of 243 gives 243^0.4 = 9,
     * then 9 * 10 / 64 = 1, which selects icon n1.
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

    public int getDurationSecs() {
        return durationSecs;
    }

    /**
     * Affects a take already running, since the sampler reads the flag on each pass.
     */
    public void setAutoStopEnabled(boolean enabled) {
        autoStopEnabled = enabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseRecorder();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the result of startRecording on ACTION_DOWN claims the gesture only when a
        // take actually began.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                return startRecording();
            case MotionEvent.ACTION_UP:
            // A cancel event ends the gesture like a lift. From kRecording the take is saved. From
            // kRecordWaitCancel the view resets without a message and the temp file is not
            // renamed.
            case MotionEvent.ACTION_CANCEL: {
                v.setPressed(false);

                if (RecordStatus.kRecording == status) {
                    finishRecording();
                } else if (RecordStatus.kRecordWaitCancel == status) {
                    showErrorAndReset(null);
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // event.getY is relative to the view, so a finger above its top gives a negative
                // value that the sign flip makes positive. Example: 60 dp above gives 60 > 50, so
                // the status becomes kRecordWaitCancel. Moving back to 30 dp above returns it to
                // kRecording.
                float offset = -ScreenUtils2.pxToDp(event.getY(), context);
                if ((RecordStatus.kRecording == status
                        || RecordStatus.kRecordWaitCancel == status)) {
                    if (offset > 50) {
                        setStatus(RecordStatus.kRecordWaitCancel);
                    } else {
                        setStatus(RecordStatus.kRecording);
                    }
                    // Move events are consumed only while a take is in progress.
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Uses the same file name as the click view, so a save from either view replaces the other's.
     */
    public String getRecordFilePath() {
        return AppGlobals.getSettingsManager().getDataDir() + "record.amr";
    }

    public void setOnStatusChangeListener(StatusChangeListener listener) {
        statusListener = listener;
    }

}
