/*
 * Image view that spins while visible: a view created visible starts an endless one-second
 * rotation, and stopSpin cancels it and hides the view. startSpin is private and is called only
 * from the constructors.
 */
package com.alvevel.business.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingIndicator extends AppCompatImageView {
    private ObjectAnimator animator;

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle default style
     */
    public LoadingIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs attrs
     */
    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * create instance for view
     *
     * @param context context
     */
    public LoadingIndicator(Context context) {
        super(context);
        init();
    }

    private void init() {
        // A view inflated with any visibility other than VISIBLE is not started.
        if (getVisibility() == View.VISIBLE) {
            startSpin();
        }
    }

    private void startSpin() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        setVisibility(View.VISIBLE);
        animator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f);
        animator.setDuration(1000);
        // Each 1000 ms cycle turns from 0 to 360 degrees, and the linear interpolator keeps the
        // speed constant, so the wrap from 360 back to 0 shows no jump.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stopSpin() {
        if (animator != null) {
            animator.cancel();
        }

        animator = null;
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }
}
