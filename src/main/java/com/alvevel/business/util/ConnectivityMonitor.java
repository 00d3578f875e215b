package com.alvevel.business.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows and hides a page's controls (the title bar, page count, buttons) together: with animation
 * a view fades in or out (and is GONE once faded out), without it the visibility is set at once.
 */
public class ConnectivityMonitor {

    private static final long DURATION = 200;

    public void setVisible(final View view, boolean visible, boolean animate) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (!animate) {
            view.setAlpha(1f);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
        } else if (view.getVisibility() == View.VISIBLE) {
            view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    public void changeVisibility(View view, boolean visible, boolean animate) {
        setVisible(view, visible, animate);
    }

    public void animateVisibility(View view, boolean visible, boolean animate) {
        setVisible(view, visible, animate);
    }
}
