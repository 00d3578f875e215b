/*
 * Pager adapter with exactly two pages: page 0 is a cover image that can spin, and page 1 is a
 * scrollable white text view. The most recently created cover and text views are held in fields,
 * so loadCover, showText, showNetError and setRotating act on them and do nothing before the pages
 * are built. getItemPosition returns POSITION_NONE, so rebuildPages makes the pager destroy and
 * recreate both pages. rebuildPages also records whether the cover was spinning, and
 * instantiateItem reapplies that to the new cover. Clicking the cover page calls the listener's
 * onLyricPageShown.
 */
package com.obvalia.daltenix.playlist.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.StringIds;
import app.media.ScreenUtils2;

import com.alvevel.business.app.AppInstanceHolder;

public class ContentAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Non-null exactly while the cover spins; setRotating uses it as the running flag.
     */
    private ObjectAnimator rotator;
    /**
     * Animator play time saved on stop, so the next start resumes at the same angle; resetRotation
     * sets it back to 0.
     */
    private long rotationTime;

    private TextView textView;
    private ImageView coverView;
    private final SongContentViewPager.PageSwipeListener pageListener;
    /**
     * Spin state captured by rebuildPages before it stops the animator, and consumed when page 0
     * is recreated.
     */
    private boolean wasRotating = false;

    public ContentAdapter(Context context, SongContentViewPager.PageSwipeListener pageListener){
        this.context = context;
        this.pageListener = pageListener;
    }

    /**
     * Sizes are computed in dp and converted at the end. On an 800 by 400 dp screen, contentW is
     * 560 and coverW is 409, capped at 320 (80% of the width). That makes the image 300 dp square
     * with a top margin of 96 dp.
     */
    private View createCoverPage(){
        // Replaces the field, so later calls act on the newest cover page.
        coverView = new ImageView(context);
        int padding = ScreenUtils2.dpToPx(10f, context);
        coverView.setPadding(padding, padding, padding, padding);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setBackgroundResource(DrawableIds.bg_round_black);

        int contentW = (int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenHeight(context), context) - 240;
        float ratio = 0.73170733f;
        int coverW = (int) (contentW * ratio);
        int coverH = (int) ((int) ScreenUtils2.pxToDp(ScreenUtils2.getScreenWidth(context), context) * 0.8f);
        if (coverW > coverH) coverW = coverH;
        int margin = contentW - coverW;
        // Clamped at 0 so the top margin is never negative.
        if (margin < 0) margin = 0;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenUtils2.dpToPx(coverW - 20f, context);
        layoutParams.width = ScreenUtils2.dpToPx(coverW - 20f, context);
        // Two fifths of the spare height goes above the cover.
        layoutParams.topMargin = ScreenUtils2.dpToPx(margin * 2f / 5f, context);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        coverView.setLayoutParams(layoutParams);

        FrameLayout rootView = new FrameLayout(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootView.setLayoutParams(rootParams);
        rootView.addView(coverView);
        return rootView;
    }

    private View createTextPage(@NonNull ViewGroup container){
        // Inflated without attaching, because instantiateItem adds the page to the container
        // itself.
        textView = (TextView) LayoutInflater.from(context)
                .inflate(LayoutRes2.textview_with_scrollbar, container, false);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15f);
        textView.setLineSpacing(ScreenUtils2.dpToPx(16f, context), 1f);
        textView.setGravity(Gravity.CENTER);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        textView.setLayoutParams(textViewLayoutParams);
        int padding = ScreenUtils2.dpToPx(20f, context);
        textView.setPadding(
                padding,
                ScreenUtils2.dpToPx(35f, context),
                padding,
                ScreenUtils2.dpToPx(45f, context)
        );
        return textView;
    }

    /**
     * wasRotating must be read before resetRotation clears the animator; the reset also zeroes
     * rotationTime, so a recreated cover starts spinning from 0 degrees.
     */
    public void rebuildPages(){
        wasRotating = rotator != null;
        resetRotation();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as changed forces full recreation on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Stopping first saves the play time, which is then discarded by zeroing it.
     */
    public void resetRotation(){
        if (coverView == null) return;
        setRotating(false);
        rotationTime = 0;
        coverView.setRotation(0f);
    }

    public void loadCover(String coverUrl) {
        if (coverView == null) return;
        AppInstanceHolder.getInstance().getImageService()
                .displayPlaceholder(coverUrl, coverView, DrawableIds.play_cover_default);
    }

    public void showNetError() {
        if (textView == null) return;
        textView.setText(context.getString(StringIds.net_err));
    }

    public void showText(String lyric) {
        if (textView == null) return;
        textView.setText(lyric);
    }

    /**
     * Starting again is a no-op while rotator exists. setCurrentPlayTime after start moves the
     * animation to the saved point: a stop at 5000 ms of the 20000 ms loop resumes at 90 degrees.
     */
    public void setRotating(boolean rotating){
        if (coverView == null) return;

        if (rotating) {
            if (rotator == null) {
                rotator = ObjectAnimator.ofFloat(coverView, "rotation", 0f, 360f);
                rotator.setDuration(20000);
                rotator.setInterpolator(new LinearInterpolator());
                rotator.setRepeatCount(ObjectAnimator.INFINITE);
                rotator.start();
                rotator.setCurrentPlayTime(rotationTime);
            }
        } else{
            if (rotator != null) {
                // Read before cancel so the next start can resume from here.
                rotationTime = rotator.getCurrentPlayTime();
                rotator.cancel();
                rotator = null;
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        if (position == 0){
            view = createCoverPage();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (ContentAdapter.this.pageListener != null)
                        ContentAdapter.this.pageListener.onLyricPageShown();
                }
            });
            // Reapplies the spin state saved by rebuildPages to this new cover.
            setRotating(wasRotating);
        } else {
            view = createTextPage(container);
        }
        // The returned key is the page view itself, which isViewFromObject compares and
        // destroyItem removes.
        container.addView(view);
        return view;
    }

}
