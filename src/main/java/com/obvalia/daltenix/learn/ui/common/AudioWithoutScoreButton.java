/*
 * A picture-only button that plays audio through an AudioPlayerViewHelper and shows the playback
 * state with its background and alpha. While uncached audio prepares, enableButton pulses the
 * alpha. Once playing, showButton swaps the background for a two-frame animation. hideButton and
 * disableButton go back to the static last icon at full opacity. pause and resume let a screen
 * stop playback and later continue from the stored position.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.ids.DrawableIds;

public class AudioWithoutScoreButton extends View implements ReadingButtonHost {
    private int[] icons = new int[]{
            DrawableIds.green_playing_1,
            DrawableIds.green_playing_2
    };
    private Animation alphaAnimation;
    private AnimationDrawable frameDrawable;
    /**
     * False only between onAttachedToWindow and onDetachedFromWindow; while it is true, showButton
     * and enableButton do nothing.
     */
    private boolean attached = true;
    private AudioPlayerViewHelper helper;

    public AudioWithoutScoreButton(Context context) {
        super(context);
        init();
    }

    public AudioWithoutScoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWithoutScoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        Resources res = getResources();
        // The last icon also serves as the idle picture.
        setBackground(res.getDrawable(icons[icons.length - 1]));
        helper = new AudioPlayerViewHelper(this);
        setOnClickListener(v -> helper.onClick(AudioWithoutScoreButton.this, getContext()));
    }

    private void resetAnimations() {
        disableButton();
        hideButton();
    }

    @Override
    public void showButton() {
        if (attached) {
            return;
        }
        if (frameDrawable != null) {
            return;
        }
        // Clears the alpha pulse first, so the frame animation replaces the loading state.
        resetAnimations();
        frameDrawable = new AnimationDrawable();
        for (int icon : icons) {
            // Each frame shows for 300 ms, and the animation loops because one-shot is off.
            frameDrawable.addFrame(getResources().getDrawable(icon), 300);
        }
        frameDrawable.setOneShot(false);
        setBackground(frameDrawable);
        frameDrawable.start();
    }

    @Override
    public void hideButton() {
        if (frameDrawable != null) {
            frameDrawable.stop();
            frameDrawable = null;
            Resources res = getResources();
            setBackground(res.getDrawable(icons[icons.length - 1]));
        }
    }

    @Override
    public void enableButton() {
        if (attached) {
            return;
        }
        if (alphaAnimation != null) {
            return;
        }
        resetAnimations();
        // Pulses between 40% and 85% opacity and reverses every 300 ms.
        alphaAnimation = new AlphaAnimation(0.4f, 0.85f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation(alphaAnimation);

    }

    @Override
    public void disableButton() {
        if (alphaAnimation != null) {
            clearAnimation();
            alphaAnimation.cancel();
            alphaAnimation = null;
            // Leaves the view fully opaque once the pulse is removed.
            setAlpha(1.0f);
        }
    }

    public boolean isStarted() {
        return helper.isStart();
    }

    @Override
    public Context getButtonContext() {
        return getContext();
    }

    public void pause() {
        helper.pause();
    }

    public void resume() {
        if (helper.canResume()) {
            // Goes through the click listener, so onBeforeToggle fires as it does for a tap; with
            // playback stopped, the helper then plays and seeks to the stored position.
            performClick();
        }
    }

    public void stop() {
        helper.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        helper.init();
        attached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        helper.release();
        resetAnimations();
        attached = true;
    }

    public void setAudioStatusListener(AudioPlayerViewHelper.AudioStatusListener audioStatusListener) {
        helper.setAudioStatusListener(audioStatusListener);
    }

    public void setAudioUrl(String audioUrl) {
        helper.setAudioUrl(audioUrl);
    }
}
