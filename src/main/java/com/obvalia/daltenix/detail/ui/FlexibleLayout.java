package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The detail pages' root: pulling down while the scrollable view is at its top stretches the
 * header (it grows from its top edge), and letting go springs it back.
 */
public class FlexibleLayout extends FrameLayout {

    /** Asked before a pull starts; a pull begins only when it answers true. */
    public interface PullCondition {
        boolean canPull();
    }

    private static final float MAX_STRETCH = 0.5f;   // the header grows by at most half its height
    private static final float DAMPING = 0.4f;       // finger distance to stretch distance

    private View headerView;
    private View scrollableView;
    private PullCondition pullCondition;
    private boolean pullEnabled = true;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        headerView = header;
    }

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    public void setPullCondition(PullCondition condition) {
        pullCondition = condition;
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
        if (!enabled) {
            release();
        }
    }

    private boolean canStartPull() {
        if (!pullEnabled || headerView == null || headerView.getHeight() == 0) {
            return false;
        }
        if (scrollableView != null && scrollableView.canScrollVertically(-1)) {
            return false;
        }
        return pullCondition == null || pullCondition.canPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && ev.getY() - downY > touchSlop && canStartPull()) {
                    pulling = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return pulling || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                stretch(Math.max(0, ev.getY() - downY) * DAMPING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void stretch(float distance) {
        float scale = 1f + Math.min(MAX_STRETCH, distance / headerView.getHeight());
        headerView.setPivotX(headerView.getWidth() / 2f);
        headerView.setPivotY(0);
        headerView.setScaleX(scale);
        headerView.setScaleY(scale);
    }

    private void release() {
        pulling = false;
        if (headerView != null) {
            headerView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }
}
