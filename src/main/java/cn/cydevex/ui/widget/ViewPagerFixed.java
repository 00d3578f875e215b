package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be locked against swipes and slowed down, and that ignores the bad pointer
 * indexes multi-touch sometimes gives ViewPager instead of crashing.
 */
public class ViewPagerFixed extends ViewPager {

    private boolean scrollable = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Every page turn takes this many milliseconds. */
    public void setCustomizeScrollDuration(int durationMillis) {
        FixedDurationScroller scroller = FixedDurationScroller.install(this);
        if (scroller != null) {
            scroller.fixedDuration = durationMillis;
        }
    }

    /** Page turns take this many times as long. */
    public void setScrollDurationFactor(double factor) {
        FixedDurationScroller scroller = FixedDurationScroller.install(this);
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
