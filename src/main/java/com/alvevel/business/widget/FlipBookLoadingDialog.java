/*
 * A loading overlay that loops a Lottie animation from inflation until it is dismissed, then fades
 * out over 300 ms and removes itself from its parent. It is found in an activity's decor view by a
 * fixed view id, so hideDialog, dismissIn and dismiss all reach the same instance. Touching it
 * hides it unless setOnTouchHide(false) was called. The hiding flag turns repeated hide calls into
 * no-ops while the fade runs.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.business.app.BaseActivity;

import com.alvevel.phonics.base.ViewIds;

public class FlipBookLoadingDialog extends RelativeLayout implements BaseActivity.Dismissable {

    private TextView descText;

    /**
     * Starts false, and hide() does nothing while it is true.
     */
    private boolean hiding = false;
    private LottieFixView lottieView;
    private boolean touchToHide = true;

    public FlipBookLoadingDialog(Context context) {
        super(context);
    }

    public FlipBookLoadingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipBookLoadingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setHiding(boolean hiding) {
        this.hiding = hiding;
    }

    private void hide() {
        // The flag is never cleared afterwards, so an instance can fade out only once.
        if (hiding) {
            return;
        }
        setHiding(true);

        if (lottieView != null) {
            // The loop is stopped before the fade so it does not keep running while the overlay
            // disappears.
            lottieView.cancelAnimation();
        }

        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    // Removal waits for the fade to end, and the parent may already be gone by
                    // then, hence the null check.
                    parent.removeView(FlipBookLoadingDialog.this);
                }
            }
        }).start();
    }

    public static boolean hideDialog(Activity act) {
        // The cast throws if the decor view is not a FrameLayout, and findViewById returns only
        // the first view with this id.
        ViewGroup group = (FrameLayout) act.getWindow().getDecorView();
        FlipBookLoadingDialog dialog = group.findViewById(ViewIds.viewWavingProcessDialog);

        if (dialog != null) {
            dialog.hide();
            // Returns true whenever an overlay is found, even one that was already fading.
            return true;
        }

        return false;
    }

    public static boolean dismissIn(Activity activity) {
        return hideDialog(activity);
    }

    @Override
    public boolean dismiss(Activity activity) {
        return dismissIn(activity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only XML inflation calls onFinishInflate, so only inflated instances find their children
        // and start the animation.
        descText = findViewById(ViewIds.tvDesc);
        lottieView = findViewById(ViewIds.lottieUpload);
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (lottieView != null) {
            lottieView.setAnimation("progress.json");
            lottieView.loop(true);
            lottieView.playAnimation();
        }
    }

    private void setButtonText(String text) {
        descText.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchToHide) {
            hide();
        }

        // Every touch is consumed, whether or not it hides the overlay, so views underneath never
        // receive it.
        return true;
    }

    //是否点击隐藏
    public void setOnTouchHide(boolean touchToHide) {
        this.touchToHide = touchToHide;
    }
}
