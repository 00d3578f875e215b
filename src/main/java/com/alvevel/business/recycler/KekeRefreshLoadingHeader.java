/*
 * Pull-to-refresh header that drives an animator from the refresh cycle. The animator is reset on
 * prepare and on reset, started when the refresh begins, and stopped on completion and when the
 * view leaves the window. Position changes are ignored, so the animation does not follow the pull
 * distance.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class KekeRefreshLoadingHeader extends FrameLayout implements in.srain.cube.views.ptr.PtrUIHandler {
    private LottieKekeHeader loadingAnimator;

    public KekeRefreshLoadingHeader(@NonNull Context context) {
        super(context);
        initAnimator();
    }

    public KekeRefreshLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public KekeRefreshLoadingHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator() {
        // Each constructor creates the animator with this view as its host.
        loadingAnimator = new LottieKekeHeader(this, false);
    }

    /**
     * Overridden to do nothing, so any background colour set on this header has no effect.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        loadingAnimator.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        loadingAnimator.reset();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        loadingAnimator.start();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        loadingAnimator.reset();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation when the header leaves the window.
        loadingAnimator.stop();
    }
}
