/*
 * Turns a quick rightward swipe over this layout into a back press. onInterceptTouchEvent records
 * the down point and time, and takes over the gesture once the finger moves at least 10 dp right
 * while staying within 10 dp vertically. On ACTION_UP, onTouchEvent then calls onBackPressed with
 * a slide-out exit animation if the swipe was mostly horizontal and fast enough.
 * setFlingOutEnable(false) restores the normal ConstraintLayout touch handling.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.common.ui.ActivityUtils;
import app.ids.AnimationIds;

/**
 * 在分发的过程中拦截水平手势，
 * 在onTouchEvent中处理该手势，完成Fling Out（返回）的操作
 */
public class ConstrainLayoutFlingOut extends ConstraintLayout {

    private float density;
    private float flingThreshold;
    private float maxVerticalDrift;

    private long downTime;
    private int downX;
    private int downY;

    private boolean flingEnabled = true;

    public ConstrainLayoutFlingOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Both limits are 10 dp converted to pixels, for example 30 px at density 3.
        flingThreshold = 10 * density;
        maxVerticalDrift = 10 * density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!flingEnabled)
            return super.onInterceptTouchEvent(ev);

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                downTime = System.currentTimeMillis();
                // Down is never intercepted, so children still receive the start of every gesture.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                int dragDx = ((int) ev.getRawX()) - downX;
                int dragDy = ((int) ev.getRawY()) - downY;
                // Only rightward drags count; a leftward dx is negative and never reaches the
                // threshold.
                if (dragDx >= flingThreshold && Math.abs(dragDy) < maxVerticalDrift) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!flingEnabled) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int dragDx = ((int) event.getRawX()) - downX;
            int dragDy = ((int) event.getRawY()) - downY;
            long time = System.currentTimeMillis();
            Activity activity = ActivityUtils.getActivity(this);

            // The horizontal distance must exceed the vertical one, in either vertical direction.
            if (dragDx > Math.abs(dragDy)) {
                long ds = time - downTime;
                // Speed test: dx × 3 must exceed elapsed ms × sqrt(density). Example at density 4:
                // a 200 px swipe passes if it took under 300 ms, since 600 > ds × 2.
                if (dragDx * 3 > ds * Math.sqrt(density)) {
                    if (activity != null) {
                        activity.onBackPressed();
                        // Called right after onBackPressed so that the finishing activity leaves
                        // with the slide-right animation.
                        activity.overridePendingTransition(0, AnimationIds.business_base_slide_right_out);
                    }
                }
            }
        }

        // Every event is consumed so that the matching ACTION_UP is delivered here.
        return true;
    }

    public void setFlingOutEnable(boolean enable) {
        flingEnabled = enable;
    }
}
