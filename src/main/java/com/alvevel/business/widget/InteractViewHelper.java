/*
 * Adds press feedback to a host view and delays its click until that feedback finishes. Host views
 * forward touches to handleTouch, which passes them to a TouchSlopHelper only when a click
 * listener is set. The detector's onDown, onTap and onGestureCancel callbacks then run a scale
 * effect when interactType is 2 and an alpha effect otherwise. Every effect shares one
 * ObjectAnimator field and cancels the running one first; the animators change the helper's own
 * scale and alpha properties, whose setters copy them onto the view. The click listener runs from
 * dispatchClick at the end of the tap animation.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;

import com.alvevel.phonics.base.SoundResources;
import com.obvalia.utils.Logger;
import app.media.ContextUtils;
import lib.core.util.SoundPlayer;
import base.common.ui.ActivityUtils;

/**
 * 页面元素交互封装
 */
public class InteractViewHelper implements TouchSlopHelper.TouchListener {
    private final View view;
    private View.OnClickListener clickListener;
    private final TouchSlopHelper gestureDetector;

    private ObjectAnimator animator;
    /**
     * scale and alpha hold the last applied values, so each new animator starts from where an
     * interrupted one stopped.
     */
    private float scale = 1.0f;
    private float alpha = 1.0f;
    /**
     * 1 selects the alpha effect; only 2 selects scaling.
     */
    private int interactType = 1;
    private boolean soundEnabled = false;
    private boolean bounceEnabled = false;

    public InteractViewHelper(View view) {
        this.view = view;
        gestureDetector = new TouchSlopHelper(view.getContext(), this);
    }

    public boolean handleTouch(MotionEvent event) {
        if (clickListener == null) {
            // Without a listener the touch is not consumed, so the host falls back to its normal
            // onTouchEvent.
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void enableBounce() {
        this.bounceEnabled = true;
    }

    @Override
    public void onDown(MotionEvent e) {
        if (soundEnabled) {
            SoundPlayer.play(view.getContext(), SoundResources.interact_click);
        }

        if (interactType == 2) {
            animateScaleShrink();
        } else {
            dimOnPress();
        }
    }

    @Override
    public void onTap(MotionEvent e) {
        if (interactType == 2) {
            animateBounce();
        } else {
            animateAlphaRestoreThenClick();
        }
    }

    @Override
    public void onGestureCancel(MotionEvent e) {
        if (this.interactType == 2) {
            animateScaleRestore();
        } else {
            animateAlphaRestore();
        }
    }

    private void dimOnPress() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Alpha drops to 0.4 at once, with no animation; cancelling first keeps a running restore
        // animator from raising it again.
        setAlpha(0.4f);
    }

    private void animateScaleShrink() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        // Animates toward 0.8 from the current scale, for example from 1.0 after a fresh press or
        // from a partly restored 0.9.
        animator = ObjectAnimator.ofFloat(this, "scale", scale, 0.8f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void animateBounce() {
        if (animator != null && animator.isRunning()) {
            // A cancelled bounce or restore-then-click animator still runs its onAnimationEnd
            // listener, so its click is dispatched at this point.
            animator.cancel();
        }

        animator = null;
        // With bounce enabled, the keyframes are the square roots of the default ones, about
        // 1.095, 0.894, 1.049 and 0.949, giving a smaller swing around 1.0.
        if (bounceEnabled) {
            animator = ObjectAnimator.ofFloat(this, "scale",
                    scale, (float)Math.sqrt(1.2f), (float)Math.sqrt(0.8f), (float)Math.sqrt(1.1f), (float)Math.sqrt(0.9f), 1.0f);
        } else {
            animator = ObjectAnimator.ofFloat(this, "scale", scale, 1.2f, 0.8f, 1.1f, 0.9f, 1.0f);
        }
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The click fires only after the whole 500 ms bounce ends.
                dispatchClick();
            }
        });
        animator.start();
    }

    private void animateScaleRestore() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        // The cancel path returns to full size over 200 ms and dispatches no click.
        animator = ObjectAnimator.ofFloat(this, "scale", scale, 1.0f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void animateAlphaRestore() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        animator = ObjectAnimator.ofFloat(this, "alpha", alpha, 1.0f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void animateAlphaRestoreThenClick() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = null;
        animator = ObjectAnimator.ofFloat(this, "alpha", alpha, 1.0f);
        // The tap path uses 100 ms, against 200 ms for cancel, so the click follows release
        // sooner.
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchClick();
            }
        });

        animator.start();

    }

    @SuppressWarnings("unused")
    @Keep
    public void setScale(float scale) {
        this.scale = scale;
        view.setScaleX(scale);
        view.setScaleY(scale);

        ViewCompat.postInvalidateOnAnimation(view);
    }

    @Keep
    @SuppressWarnings("unused")
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        view.setAlpha(alpha);

        ViewCompat.postInvalidateOnAnimation(view);
    }

    private void dispatchClick() {
        // The click is dropped when the listener was cleared during the animation or when
        // ContextUtils reports the view's activity as destroyed; exceptions from the listener are
        // logged, not rethrown.
        if (clickListener == null || ContextUtils.isDestroyed(ActivityUtils.getActivity(view))) {
            return;
        }

        try {
            clickListener.onClick(view);
        } catch (Exception e) {
            Logger.log("trigger on click exception:" + e);
        }
    }
}
