package com.alvevel.business.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that waves (swings left and right about its centre) while something is in progress.
 */
public class WavingImageView extends AppCompatImageView {

    private ObjectAnimator animator;

    public WavingImageView(Context context) {
        super(context);
    }

    public WavingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WavingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startWaving() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ObjectAnimator.ofFloat(this, "rotation", -15f, 15f);
        animator.setDuration(400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void stopWaving() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWaving();
        super.onDetachedFromWindow();
    }
}
