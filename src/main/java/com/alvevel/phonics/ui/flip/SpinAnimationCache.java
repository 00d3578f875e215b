/*
 * Lazily builds and hands out one shared RotateAnimation that turns a view a full circle about its
 * own center every second, linearly and without end.
 */
package com.alvevel.phonics.ui.flip;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 旋转动画Cache
 */
public class SpinAnimationCache {
    /**
     * Every caller gets this same instance, so any settings a caller changes on it are seen by all
     * views using it.
     */
    private static RotateAnimation spinAnimation;
    private static final Object lock = new Object();

    public static RotateAnimation getSpinAnimation() {
        // The lock makes sure concurrent first calls create the animation only once.
        synchronized (lock) {
            if (spinAnimation == null) {
                spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spinAnimation.setInterpolator(new LinearInterpolator());
                spinAnimation.setDuration(1000);
                spinAnimation.setRepeatCount(Animation.INFINITE);
            }
        }
        return spinAnimation;
    }
}
