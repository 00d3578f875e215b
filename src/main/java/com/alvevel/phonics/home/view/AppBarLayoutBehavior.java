/*
 * Keeps the app bar from reacting to nested scrolls after a new touch lands during a fling.
 * onNestedPreScroll sets flinging when a non-touch (fling) scroll arrives. onInterceptTouchEvent
 * then turns on scrollBlocked if a touch starts while flinging is still set. While blocked, both
 * nested-scroll callbacks skip the superclass, so the app bar stays where it is.
 * onStopNestedScroll clears both flags, and the next gesture depends on that reset.
 */
package com.alvevel.phonics.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 行为控制类
 */
public class AppBarLayoutBehavior extends com.google.android.material.appbar.AppBarLayout.Behavior{

    //处于惯性滑动中
    private boolean flinging;
    //设置是否屏蔽滚动事件
    private boolean scrollBlocked;

    public AppBarLayoutBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout's
     * layout_behavior attribute.
     */
    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        //重置是否屏蔽滚动
        scrollBlocked = false;

        //如果仍在惯性滑动则屏蔽后续滚动
        if (flinging) {
            // A touch during a fling blocks app bar scrolling until onStopNestedScroll resets the
            // flags.
            scrollBlocked = true;
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        if (!scrollBlocked) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {

        // TYPE_NON_TOUCH marks scroll steps that come from a fling and not from a finger on
        // screen.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            //如果是惯性形成的滚动则该标志位flinging为true
            flinging = true;
        }


        //未被屏蔽时才处理滚动
        if (!scrollBlocked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // Both flags are cleared for any stop type, so a stop for the touch scroll also clears
        // flinging.
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        //停止滚动时重置标志位
        flinging = false;
        scrollBlocked = false;
    }
}
