/*
 * A custom FrameLayout that wraps a two-page ViewPager and a row of indicator dots. Page 0 shows
 * the cover and page 1 the lyric text, both supplied by ContentAdapter. The inflated children are
 * found in onFinishInflate and wired there. After that, updateIndicators sets currentSong, which
 * decides whether the lyric page can be reached by swiping. Lyric results are applied only if they
 * belong to the song that is still current.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.obvalia.daltenix.playlist.model.Lyric;
import com.obvalia.daltenix.playlist.model.PlayItem;
import com.obvalia.utils.AppContextHolder;

import app.analytics.ReportManager;
import com.alvevel.phonics.base.DrawableRes;
import app.ids.ResourceIds;
import app.media.ScreenUtils2;

import base.common.ui.ActivityUtils;

public class SongContentViewPager extends FrameLayout {

    /**
     * Set only by updateIndicators. A null song, or one without a lyric, locks the pager to the
     * cover page.
     */
    private PlayItem currentSong;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private ContentAdapter adapter;
    private LyricListener lyricListener;

    public SongContentViewPager(Context context) {
        super(context);
    }

    public SongContentViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SongContentViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requires viewPager and indicatorLayout to be found already, so it is called only from
     * onFinishInflate.
     */
    private void setUpViewPager() {
        adapter = new ContentAdapter(getContext(),
                new PageSwipeListener() {
                    @Override
                    public void onLyricPageShown() {
                        if (currentSong == null || !currentSong.hasLyric()) {
                            return;
                        }

                        // Moves to page 1, the lyric page, with animation, and only when the
                        // current song has a lyric.
                        viewPager.setCurrentItem(1, true);
                    }
                });

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot i is selected when page i is selected, which assumes the dots were added in
                // page order.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View indicator = indicatorLayout.getChildAt(i);
                    indicator.setSelected(i == position);
                }

                // Selecting page 1 tells the listener which song's lyric is now needed.
                if (position == 1 && lyricListener != null) {
                    lyricListener.onLyricChanged(currentSong);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Without a lyric, a drag is stopped by sending a synthetic ACTION_CANCEL to
                    // the pager, so it cannot leave the cover page.
                    if (currentSong == null || !currentSong.hasLyric()) {
                        // 当前没有歌词时，播放器左右滑动禁用
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(now - 300,
                                now, MotionEvent.ACTION_CANCEL, 10, 10, 0);

                        viewPager.onTouchEvent(cancelEvent);
                    }
                }
            }
        });

        // The indicator bottom padding is 20dp when ScreenUtils2.isPad reports true and 10dp
        // otherwise.
        indicatorLayout.setPadding(0,0,0,ScreenUtils2.isPad(AppContextHolder.getContext()) ? ScreenUtils2.dpToPx(20,AppContextHolder.getContext())
                : ScreenUtils2.dpToPx(10,AppContextHolder.getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adapter.resetRotation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        indicatorLayout = findViewById(ResourceIds.vgIndicator);
        viewPager = (ViewPagerFixed) findViewById(ResourceIds.viewpager);

        setUpViewPager();
    }

    /**
     * Does nothing before inflation. Otherwise it rebuilds the adapter's pages before updating
     * indicators and cover for the new song.
     */
    public void bindSong(PlayItem song) {
        if (adapter == null || indicatorLayout == null) {
            return;
        }

        adapter.rebuildPages();
        updateIndicators(song);

        indicatorLayout.setPadding(0,0,0,ScreenUtils2.isPad(AppContextHolder.getContext()) ? ScreenUtils2.dpToPx(20,AppContextHolder.getContext())
                : ScreenUtils2.dpToPx(10,AppContextHolder.getContext()));

    }

    public void stopLyric() {
        adapter.resetRotation();
    }

    public void updateLyric(PlayItem song, Lyric lyric) {
        // A lyric for a song other than the current one is dropped. The report event is sent
        // either way.
        if (currentSong != null && currentSong.equals(song)) {
            adapter.showText(lyric.getCleanText());
        }
        ReportManager.reportWithTag(ActivityUtils.getActivity(this), "Ears_Playlist","\u5b57\u5e55\u9875\u9762\u8fdb\u5165");

    }

    public void setLyricVisible(boolean visible) {
        adapter.setRotating(visible);
    }

    public void setLyricListener(LyricListener lyricListener) {
        this.lyricListener = lyricListener;
    }

    /**
     * A null song hides the dots and leaves currentSong unchanged. Otherwise it becomes the
     * current song.
     */
    public void updateIndicators(PlayItem song) {
        if (song == null) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }

        currentSong = song;
        if (currentSong.hasLyric()) {
            indicatorLayout.setVisibility(View.VISIBLE);

            // The two dots are built only when the child count is not exactly 2, so repeated binds
            // do not add more dots.
            if (indicatorLayout.getChildCount() != 2) {
                for (int i = 0; i < 2; i++) {
                    ImageView indicator = new ImageView(getContext());
                    LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only the first dot gets a 5dp right margin, which keeps the gap between the
                    // dots.
                    if (i != 1) {
                        indicatorParams.rightMargin = ScreenUtils2.dpToPx(5, getContext());
                    }
                    indicator.setBackgroundResource(DrawableRes.indicator_bg_white40);
                    indicatorLayout.addView(indicator, indicatorParams);
                    indicator.setSelected(i == 0);
                }
            }

            // If the lyric page is already showing when the song changes, the listener is asked
            // for the new song's lyric.
            if (viewPager.getCurrentItem() == 1 && lyricListener != null) {
                lyricListener.onLyricChanged(currentSong);
            }

        } else {
            // A song without a lyric snaps the pager back to the cover page and hides the dots.
            viewPager.setCurrentItem(0);
            indicatorLayout.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.loadCover(currentSong.getCoverUrl());
        }
    }

    public interface PageSwipeListener {
        void onLyricPageShown();
    }

    public interface LyricListener {
        void onLyricChanged(PlayItem song);
    }

    /**
     * Shows the adapter's network error text only if the empty result is for the current song. The
     * report is sent either way.
     */
    public void setLyricEmpty(PlayItem currentSong) {
        if (this.currentSong != null && this.currentSong.equals(currentSong)) {
            adapter.showNetError();
        }
        ReportManager.reportWithTag(ActivityUtils.getActivity(this), "Ears_Playlist","\u5b57\u5e55\u9875\u9762\u8fdb\u5165");

    }
}
