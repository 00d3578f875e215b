/*
 * Pull-to-refresh header that maps refresh callbacks onto an animation helper the same way as the
 * plain loading header. Here every call first checks that the helper exists, and onUIReset does
 * nothing, so the helper's frame is not rewound between refreshes.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BaseRefreshLoadingYearHeader extends FrameLayout implements in.srain.cube.views.ptr.PtrUIHandler {
    private AnimatedRefreshHeader helper;

    public BaseRefreshLoadingYearHeader(Context context) {
        super(context);
        initHelper();
    }

    public BaseRefreshLoadingYearHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public BaseRefreshLoadingYearHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }
    private void initHelper(){
        helper = new AnimatedRefreshHeader(this);
    }
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Each callback skips its work while helper is null, which can only happen before
        // initHelper has run.
        if(helper!=null) {
            helper.stopAnimation();
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if(helper!=null) {
            helper.setVisible(true);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                  in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if(helper!=null) {
            helper.startAnimation();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(helper!=null) {
            helper.stopAnimation();
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Does not call super: the colour is applied to the helper's root background instead of
        // this frame.
        if(helper!=null) {
            helper.setRootBackground(color);
        }
    }
}
