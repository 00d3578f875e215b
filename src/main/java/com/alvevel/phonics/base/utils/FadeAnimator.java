/*
 * Fades a view, and optional extra views, in or out by moving their alpha between 0 and 1 on an
 * accelerate-decelerate curve. Each animate call builds a new ValueAnimator. Its update listener
 * copies each value to every view. The start callback makes the views visible for a fade-in, and
 * the end callback resets alpha, clears the running state and hides the views after a fade-out.
 * Duration is read when animate starts, but the listener, extra views and hide mode are read
 * inside the callbacks, so changing them mid-fade takes effect.
 */
package com.alvevel.phonics.base.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

public class FadeAnimator {

    private View view;
    /**
     * True from animate until onAnimationEnd; while true, further animate calls do nothing.
     */
    private boolean running;
    private ValueAnimator animator;
    /**
     * Length in milliseconds, 150 by default.
     */
    private long duration = 150;
    private Listener listener;
    /**
     * Views faded in step with view; null means there are none.
     */
    private View[] extraViews;
    /**
     * When true, a fade-out ends in GONE instead of INVISIBLE, so the views also give up their
     * layout space.
     */
    private boolean hideWithGone;

    public FadeAnimator(View v) {
        view = v;
    }

    public void animate(boolean show) {
        // A call during a fade is dropped even if it asks for the other direction.
        if (running) {
            return;
        }
        // Show runs alpha from 0 to 1, hide from 1 to 0.
        if (show) {
            animator = ValueAnimator.ofFloat(0, 1);
        } else {
            animator = ValueAnimator.ofFloat(1, 0);
        }
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator comes from ofFloat, so the value is a Float; the main view and
                // every extra view get the same alpha.
                Float value = (Float) valueAnimator.getAnimatedValue();
                view.setAlpha(value);
                int size = (extraViews == null) ? 0 : extraViews.length;
                for (int i = 0; i < size; i++) {
                    extraViews[i].setAlpha(value);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
                // Views become visible at the start so a fade-in from 0 can be seen; a fade-out
                // leaves visibility alone until it ends.
                if (show) {
                    view.setVisibility(View.VISIBLE);
                    int size = (extraViews == null) ? 0 : extraViews.length;
                    for (int i = 0; i < size; i++) {
                        extraViews[i].setVisibility(View.VISIBLE);
                    }
                }
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Alpha returns to 1 in both directions, so a faded-out view is opaque again once
                // it is shown later; the visibility change below keeps it off screen.
                view.setAlpha(1);
                int size = (extraViews == null) ? 0 : extraViews.length;
                for (int i = 0; i < size; i++) {
                    extraViews[i].setAlpha(1);
                }
                // Clearing these before the listener runs lets the listener start another fade
                // right away.
                FadeAnimator.this.animator = null;
                running = false;
                if (!show) {
                    int visibility = View.INVISIBLE;
                    if (hideWithGone) {
                        visibility = View.GONE;
                    }
                    view.setVisibility(visibility);
                    // This reuses size from above, which is 0 when extraViews is null, so the loop
                    // does not touch a null array.
                    for (int i = 0; i < size; i++) {
                        extraViews[i].setVisibility(visibility);
                    }
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });
        animator.start();
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    // Getters so Kotlin callers can use duration/listener as properties.
    public long getDuration() {
        return duration;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void setDuration(long d) {
        duration = d;
    }

    /**
     * Stores the array as passed; its views share the main view's alpha and visibility changes.
     */
    public void setExtraViews(View[] extras) {
        extraViews = extras;
    }

    public void setHideWithGone(boolean hide) {
        hideWithGone = hide;
    }

    /**
     * Called from the animator's start and end callbacks; end comes after the views are hidden and
     * running is cleared.
     */
    public interface Listener {
        void onAnimationStart();
        void onAnimationEnd();
    }

}
