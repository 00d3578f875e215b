/*
 * Shows a play or pause button and a spinning loading icon for one voice URI played through the
 * shared WebUtils player. setData binds the URI and matches the icon to the player's current
 * state, subscribing while that URI is current. Clicks pause the URI when it is playing and
 * otherwise start it. The player's status callbacks then update the icons and forward start,
 * continue, pause and stop actions to an optional VoiceActionListener. The subscription is dropped
 * on detach or when a different URI is bound.
 */
package com.alvevel.phonics.util.voice;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.PlayState;
import cn.cydevex.web.WebUtils;
import cn.cydevex.web.WebUtils2;

/**
 * 简单语音播放控制
 * 无进度条
 */
public class VoiceSimpleControlView extends FrameLayout implements WebUtils2.StatusListener, VoicePlayerCallback {
    private final WebUtils voicePlayer = WebUtils.getInstance();

    private ImageView playIcon;
    private ImageView loadingIcon;

    private String uriTag;
    private VoiceActionListener actionListener;

    public VoiceSimpleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Turns once per second around the view's centre, linearly and without end, until
     * clearAnimation is called.
     */
    private RotateAnimation spinAnimation;
    private void initAnimation() {
        spinAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added, so the layout's root gets this FrameLayout's
        // default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.vw_voice_simple_control, null);
        playIcon = v.findViewById(R.id.bt_play);

        loadingIcon = v.findViewById(R.id.loadingIcon);
        addView(v);

        initAnimation();
        loadingIcon.setVisibility(GONE);
        playIcon.setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Pauses only when this URI is the one playing. A paused, idle or different URI
                // starts through play.
                if (voicePlayer.getStatus() == PlayState.kPlaying
                        && voicePlayer.getCurrentUri().equals(uriTag)) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            }
        });
        playIcon.setImageResource(R.drawable.ic_play);
    }

    private void stopPlaying() {
        voicePlayer.pause();
    }

    private void startPlaying() {
        // Subscribing before play lets statuses raised by the play call reach this view.
        voicePlayer.addListener(uriTag, this);
        voicePlayer.play(getContext(), uriTag);
    }

    public String getUriTag() {
        return uriTag;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        voicePlayer.removeListener(uriTag, this);
    }

    @Override
    public void onStatusChanged(PlayState status) {
        // Every status first stops the spinner and shows the play button, so only kPreparing
        // leaves the spinner on.
        loadingIcon.clearAnimation();
        playIcon.setVisibility(VISIBLE);
        loadingIcon.setVisibility(GONE);
        switch (status) {
            case kIdle:
                playIcon.setImageResource(R.drawable.ic_play);
                if (null != actionListener) {
                    actionListener.onAction(this, VoicePlayAction.kStop);
                }
                break;
            case kPlaying:
                playIcon.setImageResource(R.drawable.ic_pause);
                // Position 0 means a fresh start. Resuming a paused clip from a later position
                // reports kContinue.
                if (voicePlayer.getPosition() == 0) {
                    if (null != actionListener) {
                        actionListener.onAction(this, VoicePlayAction.kStart);
                    }
                } else {
                    if (null != actionListener) {
                        actionListener.onAction(this, VoicePlayAction.kContinue);
                    }
                }
                break;
            case kPause:
                playIcon.setImageResource(R.drawable.ic_play);
                if (null != actionListener) {
                    actionListener.onAction(this, VoicePlayAction.kPause);
                }
                break;

            case kPreparing:
                loadingIcon.setVisibility(VISIBLE);
                loadingIcon.startAnimation(spinAnimation);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean performClick() {
        // A click on the container goes to the inner button, so it toggles playback the same way.
        return playIcon.performClick();
    }

    public void setData(String iUriTag) {
        // When the view is bound to a different URI, the old subscription is dropped first so the
        // old clip's statuses no longer change this view.
        if (uriTag != null && !uriTag.equals(iUriTag)) {
            voicePlayer.removeListener(uriTag, this);
        }
        uriTag = iUriTag;
        if (voicePlayer.getStatus() == PlayState.kPlaying
                && voicePlayer.getCurrentUri().equals(iUriTag)) {
            voicePlayer.addListener(uriTag, this);
            playIcon.setImageResource(R.drawable.ic_pause);
        } else if (voicePlayer.getStatus() == PlayState.kPreparing
                && voicePlayer.getCurrentUri().equals(iUriTag)) {
            voicePlayer.addListener(uriTag, this);
            loadingIcon.setVisibility(VISIBLE);
            loadingIcon.startAnimation(spinAnimation);
        }  else if (voicePlayer.getCurrentUri().equals(iUriTag)) {
            voicePlayer.addListener(uriTag, this);
            playIcon.setImageResource(R.drawable.ic_play);
        } else {
            // This URI is not the current one, so the view shows play and stays unsubscribed until
            // clicked.
            voicePlayer.removeListener(uriTag, this);
            playIcon.setImageResource(R.drawable.ic_play);
        }
    }

    public void setOnVoicePlayerActionListener(VoiceActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
