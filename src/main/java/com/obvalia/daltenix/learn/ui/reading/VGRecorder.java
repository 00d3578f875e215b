/*
 * Reading-practice panel that combines the record button, a play-original button, a
 * play-my-recording button with a score, a star row, the user's avatar and an optional image
 * bubble. Touching the record button stops audio, then either finishes the current recording or
 * asks the ReadControllerListener to start one. startRecording waits for the button's start sound
 * before reporting onRecordStarted, and pushVolumeSample drives the bars. Toggling either audio
 * button stops recording, and this panel's own recording flag decides whether stop calls notify
 * the listener.
 */
package com.obvalia.daltenix.learn.ui.reading;

import app.account.AccountCenter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.daltenix.learn.ui.common.AudioPlayerViewHelper;
import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.ReadingButtonHost;
import com.obvalia.daltenix.learn.ui.common.StarsView;
import com.obvalia.utils.toast.ToastUtil;

import app.service.ServiceManager;
import app.service.profile.UserProfileService;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.RecordScore;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;

import base.common.ui.ActivityUtils;

public class VGRecorder extends ConstraintLayout implements AudioPlayerViewHelper.AudioStatusListener {
    @BindView(ResourceIds.btnRecord)
    RecordButton btnRecord;
    @BindView(ResourceIds.btnAudioOrigin)
    AudioWithoutScoreButton btnAudioOrigin;
    @BindView(ResourceIds.btnAudioMy)
    AudioWithScoreButton btnAudioMy;
    @BindView(ResourceIds.img_avatar)
    ImageView imgAvatar;
    @BindView(ResourceIds.starsView)
    StarsView starsView;
    @BindView(ResourceIds.img_bubble)
    ImageView imgBubble;
    /**
     * Set as soon as startRecording succeeds, before the start sound ends; cleared on stop,
     * cancel, finish or a failed start.
     */
    private boolean recording;
    private ReadControllerListener readListener;
    private ViewOpListener viewOpListener;

    public VGRecorder(Context context) {
        super(context);
    }

    public VGRecorder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VGRecorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isOriginButton(ReadingButtonHost view) {
        // Both the type and the id must match, so any other AudioWithoutScoreButton does not
        // count.
        return view instanceof AudioWithoutScoreButton
                && ((AudioWithoutScoreButton) view).getId() == ResourceIds.btnAudioOrigin;
    }

    private void bindListeners() {
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts and every event is consumed; Android skips an
                // OnTouchListener on a disabled view, so setEnabled(false) blocks input here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onRecordButtonClicked(true);
                }
                return true;
            }
        });
        btnAudioOrigin.setAudioStatusListener(this);
        btnAudioMy.setAudioStatusListener(this);
    }

    private void notifyViewOp(View view, boolean hidden, boolean animated) {
        if (viewOpListener != null) {
            viewOpListener.setViewAnimated(view, hidden, animated);
        }
    }

    private void loadAvatar() {
        String photo = AccountCenter.getInstance().getAvatarUrl();
        AppInstanceHolder.instance().imageLoader().displayCircle(photo, imgAvatar, DrawableIds.default_avatar);
    }

    public boolean isRecording(){
        return this.recording;
    }

    public void pauseOriginAudio() {
        btnAudioOrigin.pause();
    }

    public void resumeOriginAudio() {
        btnAudioOrigin.resume();
    }

    public void setReadControllerListener(ReadControllerListener listener) {
        readListener = listener;
    }

    public void setViewOpListener(ViewOpListener listener) {
        viewOpListener = listener;
    }

    public void setStars(int stars, boolean animated) {
        // Reset to 0 without animation first, so an animated call always animates up from zero.
        starsView.setStars(0, false);
        starsView.setStars(stars, animated);
    }

    public void setBubble(String imgUrl, final String linkUrl) {
        // A null or empty URL clears the image and click handler and hides the bubble while
        // keeping its space.
        if (TextUtils.isEmpty(imgUrl)) {
            imgBubble.setImageBitmap(null);
            imgBubble.setOnClickListener(null);
            imgBubble.setVisibility(INVISIBLE);
        } else {
            imgBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);

                    Activity activity = ActivityUtils.findActivity(VGRecorder.this);
                    // With no host activity the click does nothing, not even the reset.
                    if (activity == null) {
                        return;
                    }

                    Router.getInstance().open(activity, linkUrl);
                    resetAll();
                }
            });
            AppInstanceHolder.instance().imageLoader().displayImage(imgUrl, imgBubble);
            imgBubble.setVisibility(VISIBLE);
        }
    }

    public void setRecordActive(boolean active) {
        if (active) {
            btnRecord.startBreathing();
        } else {
            // Deactivating simulates a click on the origin audio button before stopping the ring.
            clickOriginButton();
            btnRecord.stopBreathing();
        }
    }

    @Override
    public void onBeforeToggle(final ReadingButtonHost view, boolean starting) {
        if (starting) {
            ReportManager.reportWithTag(getContext(), "Book_Record", "点击暂停声音");
        } else {
            ReportManager.reportWithTag(getContext(), "Book_Record", "点击播放声音");
        }

        // Toggling either audio button first ends any recording in progress, which fires
        // onRecordCancelled if one was running.
        stopRecording();
        if (isOriginButton(view)) {
            viewOpListener.setAudioPlaybackActive(true);
        } else {
            ReportManager.reportWithTag(ActivityUtils.findActivity(VGRecorder.this), "Book_Record", "播放自己声音按钮点击");
        }
        // stopRecording above stopped the ring, so it is restarted when playback is starting.
        if (starting) {
            btnRecord.startBreathing();
        }
    }

    @Override
    public void onPlayFinished(ReadingButtonHost view, boolean isCancel) {
        if (isOriginButton(view)) {
            viewOpListener.setAudioPlaybackActive(false);

            if (!isRecording()) {
                viewOpListener.notifyAudioIdle();
            }
        }

        // Any finished or cancelled playback from either button restarts the ring.
        btnRecord.startBreathing();
    }


    public void setAudioUrls(String origin, String my) {
        btnAudioOrigin.setAudioUrl(origin);
        btnAudioMy.setAudioUrl(my);
    }

    public void pushVolumeSample(int level){
        btnRecord.pushLevel(level);
    }

    public void startRecording(){
        // If the sound cannot play, the callback runs inside this call and sets recording and
        // enables the button, so the check below sees recording already true and leaves the button
        // enabled.
        if (this.btnRecord.startRecording(new RecordButton.PlaybackCallback() {
            @Override
            public void onCompleted() {
                recording = true;
                btnRecord.setEnabled(true);
                if (readListener != null) {
                    readListener.onRecordStarted();
                }
            }
        })){
            // Keep the button disabled until the start sound has finished
            if (!recording) {
                recording = true;
                btnRecord.setEnabled(false);
            }
        } else {
            // False means the button was detached or was already recording.
            recording = false;
            ToastUtil.show(StringIds.read_start_record_btn_failed);
        }
    }

    public void showScore(boolean isRecalc, RecordScore score, boolean animated) {
        notifyViewOp(btnAudioMy, true, animated);
        // Stars and the number come only from a recalculated score with a total; otherwise
        // btnAudioMy gets -1 when the /profile/user service is open, or -2 when that service is
        // missing or closed.
        if (isRecalc && score != null && score.getTotalScore() != null) {
            notifyViewOp(starsView, true, animated);
            starsView.setStars(score.getTotalScore().getStars(), false);
            btnAudioMy.setScore(score.getTotalScore().getScore());
        } else {
            notifyViewOp(starsView, false, animated);
            UserProfileService profileService = (UserProfileService) ServiceManager.getValue("/profile/user");
            boolean isLogin = profileService != null && profileService.isOpen();
            btnAudioMy.setScore(isLogin ? -1 : -2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetAll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before loadAvatar and bindListeners use them.
        ButterKnife.bind(this, this);

        loadAvatar();
        bindListeners();
    }

    public void resetAll() {
        stopRecording();
        stopAllAudio();
    }

    public void stopRecording() {
        btnRecord.stopRecording();
        // btnRecord.stopRecording restarts the ring when it was recording, so stopBreathing must
        // come after it.
        btnRecord.stopBreathing();
        if (readListener != null && recording) {
            readListener.onRecordCancelled();
        }
        recording = false;
    }

    public void cancelRecording() {
        // Unlike stopRecording, no listener is told and the ring keeps running if the button was
        // recording.
        recording = false;
        btnRecord.stopRecording();
    }

    public void stopAllAudio() {
        btnAudioOrigin.stop();
        btnAudioMy.stop();
    }

    public void clickOriginButton() {
        btnAudioOrigin.performClick();
    }


    public void disableRecord(){
        btnRecord.setEnabled(false);
    }

    public void enableRecord(){
        btnRecord.setEnabled(true);
    }

    public void onRecordButtonClicked(boolean manual) {
        stopAllAudio();

        Activity activity = ActivityUtils.findActivity(this);
        if (manual) {
            ReportManager.reportWithTag(getContext(), "Book_Record","手动点击录音");
        }
        // A press while recording finishes the take and reports onRecordFinished, not
        // onRecordCancelled.
        if (recording) {
            ReportManager.reportWithTag(activity, "Book_Record","完成录音按钮点击");
            recording = false;
            btnRecord.stopRecording();
            if (readListener != null) {
                readListener.onRecordFinished();
            }
        } else {
            ReportManager.reportWithTag(activity, "Book_Record", "点击录音按钮");
            if (readListener != null) {
                // This only makes a request; recording begins when startRecording is called.
                readListener.onRecordRequested(manual);
            }
        }
    }

    public interface ReadControllerListener {
        void onRecordRequested(boolean manual);
        void onRecordCancelled();
        void onRecordFinished();
        void onRecordStarted();
    }

    public interface ViewOpListener {
        void setAudioPlaybackActive(boolean active);
        void notifyAudioIdle();
        void setViewAnimated(View view, boolean hidden, boolean animated);
    }
}
