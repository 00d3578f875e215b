/*
 * Audio button view that hands playback to an AudioPlayerViewHelper and shows its state through
 * the background. That background is a static drawable chosen by the enabled flag, a looping frame
 * animation while playing, or an endless alpha pulse. showButton and enableButton each cancel the
 * other's animation first, and both only start while the view is attached. Attaching initialises
 * the helper, and detaching releases it and stops both animations. play() starts playback through
 * the helper directly, without a click.
 */
package com.alvevel.phonics.base.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.course.DrawableRes2;
import com.obvalia.daltenix.learn.ui.common.AudioPlayerViewHelper;
import com.obvalia.daltenix.learn.ui.common.ReadingButtonHost;

public class EReadingMyAudioButton extends View implements ReadingButtonHost {
    private AudioPlayerViewHelper audioHelper;

    /**
     * Index 0 is the enabled idle drawable and is left out of the animation. Indices 1 to 6 are
     * the playing frames.
     */
    protected int playingFrameIds[] = new int[] {
            DrawableRes2.ereading_my_playing_enable,
            DrawableRes2.ereading_my_playing_0,
            DrawableRes2.ereading_my_playing_1,
            DrawableRes2.ereading_my_playing_2,
            DrawableRes2.ereading_my_playing_3,
            DrawableRes2.ereading_my_playing_4,
            DrawableRes2.ereading_my_playing_5
    };

    private AnimationDrawable frameAnimation;
    private ObjectAnimator alphaAnimator;

    private boolean detached = true;

    public EReadingMyAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EReadingMyAudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EReadingMyAudioButton(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateBackground();
    }

    /**
     * Chooses the disabled or enabled drawable. hideButton also falls back to this, so stopping
     * playback on a disabled button shows the disabled drawable.
     */
    private void updateBackground() {
        if (!isEnabled()) {
            setBackgroundResource(DrawableRes2.ereading_my_playing_disable);
        } else {
            setBackgroundResource(DrawableRes2.ereading_my_playing_enable);
        }
    }

    private void stopAnimations() {
        disableButton();
        hideButton();
    }

    @Override
    public void showButton() {
        if (detached) {
            return;
        }
        // A repeated call while the animation is running returns here instead of restarting it.
        if (null != frameAnimation) {
            return;
        }

        // Cancels any alpha pulse first. The hide step does nothing here because frameAnimation is
        // null.
        stopAnimations();


        frameAnimation = new AnimationDrawable();
        // Six frames at 100 ms each make a 600 ms loop.
        for (int i = 1; i < playingFrameIds.length; i++) {
            frameAnimation.addFrame(getResources().getDrawable(playingFrameIds[i]), 100);
        }
        frameAnimation.setOneShot(false);
        this.setBackground(frameAnimation);
        frameAnimation.start();
    }

    @Override
    public Context getButtonContext() {
        return this.getContext();
    }

    @Override
    public void hideButton() {
        if (null != frameAnimation) {
            frameAnimation.stop();
            frameAnimation = null;
            // Restores the drawable for the current enabled state rather than a fixed frame.
            updateBackground();
        }
    }

    @Override
    public void enableButton() {
        if (detached) {
            return;
        }
        if (null != alphaAnimator) {
            return;
        }

        stopAnimations();

        // Pulses between 40% and 85% opacity, 300 ms each way, until disableButton cancels it.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 0.85f);
        alphaAnimator.setDuration(300);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.start();
    }

    @Override
    public void disableButton() {
        if (null != alphaAnimator) {
            alphaAnimator.cancel();
            alphaAnimator = null;

            // Cancelling leaves alpha at its last animated value, so full opacity is set back
            // explicitly.
            setAlpha(1f);
        }
    }

    protected void initView() {
        audioHelper = AudioPlayerViewFactory.createAudioPlayerViewHelper(this);
        this.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // Clicks are tracked and then handed to the helper. Unlike
                // EReadingAudioWithoutScoreButton, there is no extra user listener here.
                audioHelper.onClick(EReadingMyAudioButton.this, EReadingMyAudioButton.this.getContext());
            }
        });

        // Sets the starting background from the enabled state.
        updateBackground();
    }

    public void play() {
        // Starts playback through the helper, using this view's context.
        audioHelper.play(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        audioHelper.init();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        audioHelper.release();
        // Both animations are stopped on detach, so neither the frame loop nor the pulse keeps
        // running on a detached view.
        stopAnimations();
        detached = true;
    }

    public void setAudioStatusListener(AudioPlayerViewHelper.AudioStatusListener audioStatusListener) {
        audioHelper.setAudioStatusListener(audioStatusListener);
    }

    public void setAudioUrl(String audioUrl) {
        audioHelper.setAudioUrl(audioUrl);
    }
}
