/*
 * A click listener that runs onPreClick at once and delays the real handler, onDelayedClick, until
 * the bounce animation on the clicked view has finished.
 */
package com.alvevel.business.widget;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

public abstract class BounceClickListener implements View.OnClickListener {


    @AutoClick
    @Override
    public final void onClick(final View view) {
        AutoClickHelper.trackClick(view);
        onPreClick(view);
        BounceAnimator.getInstance().bounce(view, new Runnable() {
            @Override
            public void run() {
                // Exceptions from the subclass handler are printed and swallowed so they cannot
                // escape the animation callback.
                try {
                    BounceClickListener.this.onDelayedClick(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void onPreClick(View view) {
    }

    protected abstract void onDelayedClick(View view);

}
