/*
 * A ViewPager banner that loops without end by wrapping the caller's adapter in one that reports
 * loopOffset*2 virtual pages and maps each virtual position to virtual % realCount. After
 * setAdapter or any data change, the pager jumps to the first multiple of the real count at or
 * above loopOffset, which is real page 0. When scrolling settles, it may step back one full cycle
 * so the position stays near loopOffset. Auto-play posts a task every intervalMillis to advance
 * one page; it starts on attach, on window focus, on idle and on adapter changes, and stops on
 * drag, settle, detach or focus loss. Listeners and getCurrentItem see real positions.
 */
package com.alvevel.phonics.home.v6.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 无限循环 Banner
 */
public class LoopViewPager extends ViewPager {

    /**
     * 无限循环Adapter
     */
    private class LoopPagerAdapter extends PagerAdapter {
        /**
         * The wrapped adapter's count is cached in realCount, and the data observer refreshes it
         * whenever the wrapped data changes.
         */
        private PagerAdapter wrappedAdapter = null;
        private int realCount = 0;
        @Nullable
        private LoopDataObserver observer;

        /**
         * The observer is registered straight away, so a wrapper stays subscribed until
         * unregisterObserver is called.
         */
        LoopPagerAdapter(PagerAdapter adapter) {
            wrappedAdapter = adapter;
            realCount = adapter.getCount();

            observer = new LoopDataObserver();
            wrappedAdapter.registerDataSetObserver(observer);
        }

        public PagerAdapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        /**
         * Called again on attach after a detach; if the count changed while no observer was
         * registered, onChanged runs at once to catch up.
         */
        protected void registerObserver() {
            if (null != wrappedAdapter && null == observer) {
                observer = new LoopDataObserver();
                wrappedAdapter.registerDataSetObserver(observer);
                if (realCount != wrappedAdapter.getCount()) {
                    observer.onChanged();
                }
            }
        }


        /**
         * Virtual positions are folded onto real ones: with 3 real pages, virtual 104 destroys
         * real page 2.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            if (realCount == 0) {
                return;
            }
            position = position % realCount;
            wrappedAdapter.destroyItem(container, position, object);
        }

        /**
         * Clearing observer lets registerObserver subscribe again later.
         */
        protected void unregisterObserver() {
            if (null != wrappedAdapter && null != observer) {
                wrappedAdapter.unregisterDataSetObserver(observer);
                observer = null;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrappedAdapter.finishUpdate(container);
        }

        /**
         * With zero or one page there is no looping and the real count is returned; otherwise the
         * default offset of 100 gives 200 virtual pages.
         */
        @Override
        public int getCount() {
            if (realCount < 2) {
                return realCount;
            }
            return loopOffset * 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // With no pages the position is passed through unchanged, which avoids a modulo by
            // zero.
            return wrappedAdapter.getPageTitle(realCount == 0 ? position : position % realCount);
        }

        @Override
        public float getPageWidth(int position) {
            return wrappedAdapter.getPageWidth(realCount == 0 ? position : position % realCount);
        }

        /**
         * POSITION_NONE makes the ViewPager recreate every page on each data change, since one
         * real page can appear at many virtual positions.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no real pages nothing is created, and null is returned.
            if (realCount == 0) {
                return null;
            }
            position = position % realCount;
            return wrappedAdapter.instantiateItem(container, position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return wrappedAdapter.isViewFromObject(view, object);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
            wrappedAdapter.restoreState(parcelable, classLoader);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return wrappedAdapter.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            wrappedAdapter.startUpdate(container);
        }

        /**
         * 被包装adapter的数据观察者，同步数量并重新对齐位置
         */
        class LoopDataObserver extends DataSetObserver {
            /**
             * After the count is refreshed, the pager jumps back to real page 0 and auto-play
             * restarts if it is enabled and not already running.
             */
            @Override
            public void onChanged() {
                realCount = wrappedAdapter.getCount();
                LoopPagerAdapter.this.notifyDataSetChanged();
                alignToLoopStart();
                if (autoPlayEnabled && !autoPlaying) {
                    startAutoPlay();
                }
            }

            /**
             * Same resync as onChanged, but auto-play is not restarted.
             */
            @Override
            public void onInvalidated() {
                realCount = wrappedAdapter.getCount();
                LoopPagerAdapter.this.notifyDataSetChanged();
                alignToLoopStart();
            }
        }
    }


    /**
     * 页面滚动监听器
     */
    private class LoopPageChangeListener implements OnPageChangeListener {

        /**
         * Dragging and settling both stop auto-play, and idle restarts it, so each auto-advance is
         * timed from when the last movement ended.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                stopAutoPlay();
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {

                // super returns the virtual position, because this class's getCurrentItem returns
                // the real one.
                int position = LoopViewPager.super.getCurrentItem();
                // With offset 100 and 3 pages, settling on 103 jumps silently to 100, which is the
                // same real page, 100 % 3 = 1.
                if (position > loopOffset && resetPositionOnScroll) {
                    int count = adapter.getCount();
                    LoopViewPager.this.setCurrentItem(position - count, false);
                }

                if (autoPlayEnabled) {
                    startAutoPlay();
                }
            }

            if (null != userPageListener) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }


        /**
         * Only the position is converted to a real position; the offset values pass through as the
         * ViewPager gives them.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (null != userPageListener) {
                userPageListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (null != userPageListener) {
                userPageListener.onPageSelected(toRealPosition(position));
            }
        }
    }

    /**
     * The virtual range is loopOffset*2, and realignment starts at the first multiple of the real
     * count at or above loopOffset.
     */
    private int loopOffset = 100;

    private OnPageChangeListener userPageListener = null;

    /**
     * Delay between auto-advances, in milliseconds.
     */
    private int intervalMillis = 6000;
    private AutoPlayTask autoPlayTask = new AutoPlayTask();
    private boolean autoPlaying = false;
    private boolean autoPlayEnabled = true;
    /**
     * When false, settling never steps back a cycle, so the virtual position keeps growing as
     * pages advance.
     */
    private boolean resetPositionOnScroll = true;

    /**
     * Every page scroll animation lasts this long, whatever duration the ViewPager asks for.
     */
    private int scrollDuration = 500;

    @Nullable
    private LoopPagerAdapter adapterWrapper = null;

    /**
     * This holds the caller's raw adapter; adapterWrapper is the one actually given to the
     * ViewPager.
     */
    private PagerAdapter adapter = null;

    public LoopViewPager(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // super is used because the overridden setter only stores the user's listener; this
        // internal one is the one the ViewPager calls.
        super.setOnPageChangeListener(new LoopPageChangeListener());

        // 设置scroller
        try {
            // Reflection swaps the ViewPager's private scroller for the fixed-duration one; if
            // that fails, the trace is printed and the default scroller is kept.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new FixedSpeedScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Scroller with deceleration whose duration always comes from the scrollDuration field.
     */
    private class FixedSpeedScroller extends Scroller {

        FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        /**
         * The incoming duration is ignored in favor of scrollDuration, so setScrollDuration
         * changes every later animation.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 自动轮播
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 停止自动轮播
     */
    private void stopAutoPlay() {
        // Does nothing unless playback is running; otherwise it clears the flag and removes any
        // pending task.
        if (!autoPlaying) {
            return;
        }

        autoPlaying = false;
        removeCallbacks(autoPlayTask);
    }


    /**
     * 延时播放下一个
     */
    private void postAutoPlay() {
        // Each call schedules one more run of the task.
        postDelayed(autoPlayTask, intervalMillis);
    }

    /**
     * 定时任务
     */
    private class AutoPlayTask implements Runnable {

        @Override
        public void run() {
            // A tick while the view is not shown skips the advance but still reposts, so the timer
            // keeps running.
            if (autoPlaying && isShown()) {
                // The virtual position is read and advanced by one with animation, so the banner
                // moves forward through the virtual range.
                int index = LoopViewPager.super.getCurrentItem();
                LoopViewPager.this.setCurrentItem(index + 1, true);
            }
            // The task reschedules itself only while playback is still flagged on.
            if (autoPlaying) {
                postAutoPlay();
            }
        }
    }

    /**
     * 对其到无限循环的起点
     */
    private void alignToLoopStart() {
        // This uses the real count from the caller's adapter, not the virtual count.
        if (adapter != null) {
            final int count = adapter.getCount();
            if (count == 0) {
                return;
            }

            // A single page stays at position 0, because the wrapper then reports just one page.
            if (count == 1) {
                setCurrentItem(0, false);
                return;
            }

            // Steps up to the first multiple of count: with offset 100 and 3 pages, the target is
            // 102, which is real page 0.
            int target = loopOffset;
            while (target % count != 0) {
                target += 1;
            }

            setCurrentItem(target, false);
        }
    }

    /**
     * 设置滚动停止后是否将位置回退一轮
     */
    public void setPageScrollSetCurrent(boolean resetPosition) {
        // This only sets the flag read on idle; it does not move the current page.
        resetPositionOnScroll = resetPosition;
    }

    /**
     * 设置滑动动画时间
     */
    public void setScrollDuration(int scrollDuration) {
        // Read by FixedSpeedScroller each time a scroll starts.
        this.scrollDuration = scrollDuration;
    }


    /**
     * 开始自动轮播
     */
    private void startAutoPlay() {
        // Running playback is left alone, and fewer than two real pages means nothing to rotate.
        if (!autoPlaying) {
            if (adapter == null || adapter.getCount() < 2) {
                return;
            }

            autoPlaying = true;
            // Removing any pending task first keeps just one task queued at a time.
            removeCallbacks(autoPlayTask);
            postAutoPlay();
        }
    }

    /**
     * 转成真实的位置
     *
     * @param virtualPosition 虚拟位置
     * @return 真实的位置
     */
    private int toRealPosition(int virtualPosition) {
        // With 3 pages, virtual 104 maps to real 2; with no adapter or no pages the result is 0.
        int count = adapter == null ? 0 : adapter.getCount();
        return count == 0 ? 0 : virtualPosition % count;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown by the ViewPager's touch handling is swallowed and the event is
        // reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ignored) {

        }

        return false;
    }

    @Override
    public PagerAdapter getAdapter() {
        // The caller's adapter is returned, not the wrapper, so callers never see the looping
        // layer.
        return adapter == null ? null : adapterWrapper.getWrappedAdapter();
    }

    @Override
    public int getCurrentItem() {
        int position = super.getCurrentItem();

        // With fewer than two pages the position is not virtual, so it is returned as it is.
        if (adapter == null || adapter.getCount() < 2) {
            return position;
        }
        return toRealPosition(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Auto-play resumes on attach only if enabled, and the wrapper's observer is registered
        // again to resync any changes made while detached.
        if (autoPlayEnabled) {
            startAutoPlay();
        }

        if (null != adapterWrapper) {
            adapterWrapper.registerObserver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback stops and both observers are removed: the ViewPager's own observer and the one
        // that watches the caller's adapter.
        stopAutoPlay();
        unregisterAdapterObserver();

        if (null != adapterWrapper) {
            adapterWrapper.unregisterObserver();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Gaining focus restarts playback only if enabled; losing focus always pauses it.
        if (hasWindowFocus) {
            if (autoPlayEnabled) {
                Log.d("InfinitLoopViewPager", "start auto-play on window focus");
                startAutoPlay();
            }
        } else {
            Log.d("InfinitLoopViewPager", "pause auto-play on window lose focus");
            stopAutoPlay();
        }
    }

    /**
     * Uses reflection to take the ViewPager's private mObserver off the adapter currently set,
     * which is the wrapper, and clears that field; any failure is printed and ignored.
     */
    void unregisterAdapterObserver() {
        if (super.getAdapter() != null) {
            try {
                Field observerField = ViewPager.class.getDeclaredField("mObserver");
                observerField.setAccessible(true);
                DataSetObserver observerInstance = (DataSetObserver) observerField.get(this);
                if (observerInstance != null) {
                    super.getAdapter().unregisterDataSetObserver(observerInstance);
                }
                observerField.set(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置Adapter
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The previous wrapper stops listening before it is replaced.
        if (null != adapterWrapper) {
            adapterWrapper.unregisterObserver();
        }

        // The raw adapter is stored before wrapping, because the count checks in align, play and
        // getCurrentItem read it.
        this.adapter = adapter;

        stopAutoPlay();

        // A null adapter clears the ViewPager and drops the wrapper, so getAdapter returns null.
        if (adapter == null) {
            super.setAdapter(null);
            adapterWrapper = null;
            return;
        }

        // The new wrapper is created and set in one step, then the pager moves to real page 0 and
        // starts playing if enabled.
        super.setAdapter(adapterWrapper = new LoopPagerAdapter(this.adapter));
        alignToLoopStart();

        if (autoPlayEnabled)
            startAutoPlay();
    }

    /**
     * 设置是否自动轮播
     */
    public void setAutoPlay(boolean autoPlay) {
        // Only the flag changes: it does not start or stop playback now, only at the next attach,
        // focus, idle or adapter change.
        this.autoPlayEnabled = autoPlay;
    }

    /**
     * 设置走到第几个的时候，切换到第一个
     */
    public void setInfinitePage(int loopOffset) {
        // getCount reads this at once, but the current position is only realigned on the next
        // setAdapter or data change.
        this.loopOffset = loopOffset;
    }


    /**
     * 设置轮播间隔时间
     */
    public void setIntervalMillSeconds(int intervalMillis) {
        // Read on each post, so a change takes effect from the next scheduled tick.
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is stored, not given to the ViewPager; the internal listener forwards
        // events to it with real positions.
        userPageListener = listener;
    }

}
