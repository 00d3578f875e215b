package cn.cydevex.ui.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The scroller a pager gets to turn its pages at a set pace: a fixed duration, or the requested one
 * times a factor.
 */
class FixedDurationScroller extends Scroller {

    int fixedDuration;
    double factor = 1;

    FixedDurationScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        int d = fixedDuration > 0 ? fixedDuration : duration;
        super.startScroll(startX, startY, dx, dy, (int) (d * factor));
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, 250);
    }

    /** Puts a scroller of this kind into the pager (its private mScroller), or finds the one there. */
    static FixedDurationScroller install(ViewPager pager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object current = field.get(pager);
            if (current instanceof FixedDurationScroller) {
                return (FixedDurationScroller) current;
            }
            FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext());
            field.set(pager, scroller);
            return scroller;
        } catch (Exception e) {
            return null;
        }
    }
}
