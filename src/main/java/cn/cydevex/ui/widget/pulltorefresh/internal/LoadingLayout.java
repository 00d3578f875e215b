package cn.cydevex.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * The header (or footer) a pull-to-refresh view shows while it is pulled and while it refreshes.
 * Subclasses draw the states: pulled by a fraction, released, refreshing, reset.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation scrollDirection;
    protected final FrameLayout innerLayout;
    protected final ImageView headerImage;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
                         PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;
        innerLayout = new FrameLayout(context);
        addView(innerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerImage = new ImageView(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        innerLayout.addView(headerImage, new LayoutParams(size, size, Gravity.CENTER));
        int resId = getDefaultDrawableResId();
        if (resId != 0) {
            try {
                Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
                headerImage.setImageDrawable(drawable);
                setLoadingDrawable(drawable);
            } catch (RuntimeException ignored) {
                // the drawable is not in this build's resources
            }
        }
    }

    /** The content size this layout needs to be fully shown. */
    public int getContentSize() {
        return scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL
                ? innerLayout.getWidth() : innerLayout.getHeight();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void setLoadingDrawable(Drawable imageDrawable);

    /** Pulled out by this fraction of its size (above 1 when pulled past it). */
    protected abstract void onPull(float scale);

    /** Pulled far enough that letting go starts a refresh. */
    protected abstract void onRelease();

    /** Pulled, but not yet far enough to refresh. */
    protected abstract void onPullEnd();

    protected abstract void onRefreshing();

    protected abstract void onReset();

    public final void pull(float scale) {
        onPull(scale);
    }

    public final void pullToRefresh() {
        onPullEnd();
    }

    public final void releaseToRefresh() {
        onRelease();
    }

    public final void refreshing() {
        onRefreshing();
    }

    public final void reset() {
        onReset();
    }
}
