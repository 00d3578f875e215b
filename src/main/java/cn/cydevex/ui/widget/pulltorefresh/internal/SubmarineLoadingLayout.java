package cn.cydevex.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * The app's loading header: the picture turns with the pull, and spins while refreshing.
 */
public class SubmarineLoadingLayout extends LoadingLayout {

    private final RotateAnimation spin;

    public SubmarineLoadingLayout(Context context, PullToRefreshBase.Mode mode,
                                  PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        spin = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setInterpolator(new LinearInterpolator());
        spin.setDuration(1200);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return android.R.drawable.ic_popup_sync;
    }

    @Override
    protected void setLoadingDrawable(Drawable imageDrawable) {
    }

    @Override
    protected void onPull(float scale) {
        headerImage.setRotation(scale * 90f);
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onPullEnd() {
    }

    @Override
    protected void onRefreshing() {
        headerImage.startAnimation(spin);
    }

    @Override
    protected void onReset() {
        headerImage.clearAnimation();
        headerImage.setRotation(0);
    }
}
