/*
 * Pull-to-refresh header that forwards the refresh lifecycle callbacks to an animation helper.
 * Prepare makes it visible, begin starts the animation, complete and detaching from the window
 * stop it, and reset rewinds it. Position changes while the user pulls are ignored.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BaseRefreshLoadingHeader extends FrameLayout implements in.srain.cube.views.ptr.PtrUIHandler {
    private AnimatedRefreshHeader helper;

    public BaseRefreshLoadingHeader(Context context) {
        super(context);
        initHelper();
    }

    public BaseRefreshLoadingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public BaseRefreshLoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }
    private void initHelper(){
        helper = new AnimatedRefreshHeader(this);
    }
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        helper.stopAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        helper.setVisible(true);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                  in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        helper.startAnimation();

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        helper.resetFrame();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        helper.stopAnimation();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Does not call super: the colour goes to the helper's root background, and this frame's
        // own background is left unchanged.
        helper.setRootBackground(color);
    }
}
