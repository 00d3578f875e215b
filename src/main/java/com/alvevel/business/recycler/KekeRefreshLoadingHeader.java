package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Drives the Lottie animation from the refresh callbacks: a stops, b and d reset, c starts.
 */
public class KekeRefreshLoadingHeader extends FrameLayout implements in.srain.cube.views.ptr.b {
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
        loadingAnimator = new LottieKekeHeader(this, false);
    }

    /**
     * Ignores background color calls, so this header always keeps its own background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {

    }

    @Override
    public void a(PtrFrameLayout frame) {
        loadingAnimator.stop();
    }

    @Override
    public void b(PtrFrameLayout frame) {
        loadingAnimator.reset();
    }

    @Override
    public void c(PtrFrameLayout frame) {
        loadingAnimator.start();
    }

    @Override
    public void d(PtrFrameLayout frame) {
        loadingAnimator.reset();
    }

    @Override
    public void g(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.i.a ptrIndicator) {

    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation when detached, so it does not keep running after removal.
        super.onDetachedFromWindow();
        loadingAnimator.stop();
    }
}
