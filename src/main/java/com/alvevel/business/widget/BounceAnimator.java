/*
 * Plays a short press-style scale animation on a view and then runs a callback. bounce posts the
 * work to the view's message queue, where playBounce cancels any animator still held, centres the
 * pivot, and scales the view from 1 down to 0.9 and back over 150 ms. When the animation ends, it
 * restores the scale and runs the callback. One shared instance holds one animator at a time, so a
 * new bounce on any view cancels the one in flight.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

public class BounceAnimator {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile BounceAnimator instance;

    /**
     * The one animator in flight, shared across all views; onAnimationEnd clears it.
     */
    private ValueAnimator scaleAnimator;

    private BounceAnimator() {
    }

    public static BounceAnimator getInstance() {
        if (instance == null) {
            synchronized (BounceAnimator.class) {
                if (instance == null) {
                    instance = new BounceAnimator();
                }
            }
        }
        return instance;
    }

    private void playBounce(final View view, final Runnable onEnd) {
        if (scaleAnimator != null) {
            // Cancelling an Android animator also fires its onAnimationEnd, so the previous view
            // snaps back to full scale and its callback runs before the new bounce starts.
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        // Centres the pivot so the view shrinks toward its middle; integer division truncates odd
        // sizes, so width 101 gives pivot 50.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        scaleAnimator = ValueAnimator.ofFloat(1f, 0.9f, 1f);
        scaleAnimator.setDuration(150);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Forces an exact scale of 1 so the view is never left slightly shrunk.
                view.setScaleX(1f);
                view.setScaleY(1f);
                onEnd.run();
                scaleAnimator = null;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        scaleAnimator.start();
    }

    /**
     * Posting defers the bounce until after the current event has been handled. If playBounce
     * throws, the exception is printed and swallowed, and onEnd never runs.
     */
    public void bounce(final View view, final Runnable onEnd) {
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    playBounce(view, onEnd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
