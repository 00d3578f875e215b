package cn.cydevex.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages go round: after the last page comes the first again. Listeners and
 * getCurrentItem see the adapter's own positions. With auto play on, it turns a page every
 * interval while it is on screen and not touched.
 */
public class InfiniteLoopViewPager extends ViewPager {

    private static final int LOOPS = 1000;

    private LoopAdapter loopAdapter;
    private boolean autoPlay;
    private long intervalMillis = 3000;
    private boolean touching;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && !touching && loopAdapter != null && loopAdapter.realCount() > 1) {
                InfiniteLoopViewPager.super.setCurrentItem(InfiniteLoopViewPager.super.getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public InfiniteLoopViewPager(Context context) {
        super(context);
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            final LoopAdapter loop = loopAdapter;
            loop.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    int current = InfiniteLoopViewPager.super.getCurrentItem();
                    if (loop == loopAdapter && loop.realCount() > 1 && current < loop.realCount()) {
                        InfiniteLoopViewPager.super.setCurrentItem(loop.middle() + current, false);
                    }
                }
            });
            super.setCurrentItem(loopAdapter.middle(), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.real;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter == null ? super.getCurrentItem() : loopAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (loopAdapter == null || loopAdapter.realCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int current = super.getCurrentItem();
        super.setCurrentItem(current + (item - loopAdapter.toReal(current)), smoothScroll);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new RealPositionListener(listener));
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.addOnPageChangeListener(new RealPositionListener(listener));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
    }

    public void setIntervalMillSeconds(long millis) {
        this.intervalMillis = millis;
        schedule();
    }

    /** Every page turn takes this many milliseconds. */
    public void setScrollDuration(int durationMillis) {
        FixedDurationScroller scroller = FixedDurationScroller.install(this);
        if (scroller != null) {
            scroller.fixedDuration = durationMillis;
        }
    }

    private void schedule() {
        removeCallbacks(autoPlayTask);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(autoPlayTask, intervalMillis);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedule();
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class RealPositionListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        RealPositionListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        private int real(int position) {
            return loopAdapter == null ? position : loopAdapter.toReal(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(real(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** Shows the real adapter's pages over and over. */
    private static class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int realCount() {
            return real.getCount();
        }

        int toReal(int position) {
            int count = realCount();
            return count == 0 ? 0 : position % count;
        }

        int middle() {
            int count = realCount();
            return count <= 1 ? 0 : count * (LOOPS / 2);
        }

        @Override
        public int getCount() {
            int count = realCount();
            return count <= 1 ? count : count * LOOPS;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            real.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public float getPageWidth(int position) {
            return real.getPageWidth(toReal(position));
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
