package com.alvevel.phonics.ui.widget.faceu;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Pulses the camera view while the user is speaking: start() begins a gentle repeating scale,
 * stop() ends it and puts the view back to its own size.
 */
public class SpeakingIndicator {
    private final View target;
    private ObjectAnimator animator;

    public SpeakingIndicator(View target) {
        this.target = target;
    }

    public void start() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f));
        animator.setDuration(400);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        target.setScaleX(1f);
        target.setScaleY(1f);
    }
}
