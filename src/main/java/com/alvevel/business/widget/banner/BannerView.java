/*
 * A FrameLayout hosting an InfiniteLoopViewPager of banner pages, a row of dot indicators, and an
 * optional external BannerIndicator. setList binds a DataList, creates a BannerAdapter, and
 * registers for query results when the list is a BaseRequest. Each onQueryFinish shows or hides
 * the banner, rebuilds the dots and resizes. updateLayoutSize derives the page width from the
 * screen width and margins, and the height from aspectRatio, then pushes both into the pager and
 * the adapter. Page selection updates the dots and currentPage and is forwarded to an external
 * listener.
 */
package com.alvevel.business.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alvevel.phonics.course.DrawableRes2;
import app.net.BaseRequest;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import com.obvalia.utils.AppContextHolder;
import lib.common.data.list.DataList;
import app.base.data.list.BaseList.ShellPaperDetailCallback;
import app.media.ScreenUtils2;

public class BannerView extends FrameLayout implements ViewPager.OnPageChangeListener, ShellPaperDetailCallback {

    /**
     * A 4 dp inset shared with BannerAdapter, which pads each page by it; it is computed once per
     * process from the application context.
     */
    public static int screenMargin = ScreenUtils2.dpToPx(4, AppContextHolder.getContext());
    private InfiniteLoopViewPager viewPager;
    private LinearLayout indicatorLayout;
    private DataList dataList;
    private int currentPage;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ItemClickListener clickListener;
    private BannerAdapter adapter;
    private BannerIndicator indicatorView;
    private boolean fullWidth;
    private float aspectRatio;
    private VisibleChangeListener visibleChangeListener;

    /**
     * Gap between pages, also added to the pager's side margins in the default mode.
     */
    private int pageMargin = ScreenUtils2.dpToPx(4, getContext());
    private int verticalPadding = ScreenUtils2.dpToPx(6, getContext());
    /**
     * Side inset for each page in the default mode; neighbouring pages show in this space.
     */
    private int itemMarginRight = ScreenUtils2.dpToPx(18, getContext());
    /**
     * -1 means the left inset uses itemMarginRight as well; setSizeConfig can set it to 0 or more.
     */
    private int leftOffset = -1;
    /**
     * When true, page heights include the adapter's padding and the adapter draws corners and a
     * border.
     */
    private boolean keepRatio = true;
    private boolean indicatorHidden = false;

    public BannerView(@NonNull Context context) {
        super(context);
        init();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebuilds the dots from scratch, one per item, with a 5 dp gap after every dot except the
     * last; the dot at currentPage is selected. With fewer than two items the row is hidden.
     */
    private void refreshIndicators() {
        indicatorLayout.removeAllViews();

        if (dataList != null && dataList.itemCount() > 1) {
            // indicatorHidden only blocks showing the row; the row is still rebuilt while hidden.
            if (!indicatorHidden) {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < dataList.itemCount(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                if (i != dataList.itemCount() - 1) {
                    layoutParams.rightMargin = ScreenUtils2.dpToPx(5, getContext());
                }
                imageView.setBackgroundResource(DrawableRes2.indicator_bg);
                indicatorLayout.addView(imageView, layoutParams);
                imageView.setSelected(currentPage == i);
            }
        } else {
            indicatorLayout.setVisibility(GONE);
        }

        // Passes the current page.
        if (indicatorView != null) {
            indicatorView.updateIndicator(currentPage, dataList.itemCount());
        }
    }

    private void init() {
        // The pager is centred, full width and wraps its height until updateLayoutSize sets exact
        // sizes.
        viewPager = new InfiniteLoopViewPager(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        addView(viewPager, layoutParams);
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageMargin(pageMargin);

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setPadding(0, 0, 0, ScreenUtils2.dpToPx(12, getContext()));
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        addView(indicatorLayout, indicatorParams);
        // With clipping off on both views, neighbouring pages can draw outside the pager's bounds
        // into the side margins.
        setClipChildren(false);
        viewPager.setClipChildren(false);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        setPadding(0, verticalPadding, 0, verticalPadding);
        // Touches on the banner outside the pager, such as the peek area or padding, are forwarded
        // to the pager so swipes there still scroll.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    private void updateLayoutSize() {
        if (getContext() == null) {
            return;
        }

        if (fullWidth) {
            // The full-width mode gives each page 60% of the screen width with 20% margins on each
            // side; a 1080 px screen gives width 648 and margins of 216.
            int itemWidth = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.6);
            // With keepRatio, the ratio applies to the image inside the adapter's padding. With
            // screenMargin 8 px, width 648 and ratio 2, the height is 16 + 316 = 332; without
            // keepRatio it is 324.
            int itemHeight = keepRatio ? (screenMargin * 2 + (int) ((itemWidth - screenMargin * 2) / aspectRatio)) : (int) (itemWidth / aspectRatio);

            viewPager.getLayoutParams().height = itemHeight;
            viewPager.getLayoutParams().width = itemWidth;
            // The banner's own layout params must already exist; its height is the page height
            // plus the top and bottom padding.
            getLayoutParams().height = verticalPadding * 2 + itemHeight;
            ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.2);
            ((MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.2);
            if (adapter != null) {
                // Corners are tied to keepRatio so the adapter's padding matches the padding term
                // in the height formula.
                adapter.setCornerEnabled(keepRatio);
                adapter.setItemSize(itemWidth, itemHeight);
            }
        } else {
            // With a 1080 px screen, pageMargin 8, itemMarginRight 36 and no leftOffset, the width
            // is 1080 - 16 - 36 - 36 = 992, with pager margins of 44 on each side.
            int itemWidth = ScreenUtils2.getScreenWidth(getContext()) - pageMargin * 2;
            itemWidth = itemWidth - itemMarginRight - (leftOffset >= 0 ? leftOffset : itemMarginRight);
            int itemHeight = keepRatio ? (screenMargin * 2 + (int) ((itemWidth - screenMargin * 2)/ aspectRatio)) : (int) (itemWidth / aspectRatio);

            viewPager.getLayoutParams().height = itemHeight;
            viewPager.getLayoutParams().width = itemWidth;
            getLayoutParams().height = verticalPadding * 2 + itemHeight;
            if (leftOffset >= 0) {
                ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = leftOffset + pageMargin;

            } else {
                ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = itemMarginRight + pageMargin;

            }
            ((MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = itemMarginRight + pageMargin;
            if (adapter != null) {
                adapter.setCornerEnabled(keepRatio);
                adapter.setItemSize(itemWidth, itemHeight);
            }
        }
    }

    /**
     * Must be set to a positive value before sizing runs, because heights divide by it; setting it
     * alone does not resize.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void onQueryFinish(boolean success, boolean firstRequest, String errorText) {
        // success, firstRequest and errorText are ignored; only whether the list has items decides
        // visibility.
        if (dataList != null && dataList.itemCount() > 0) {
            refreshIndicators();
            updateLayoutSize();
            setVisibility(VISIBLE);
            if (visibleChangeListener != null) {
                visibleChangeListener.onVisibleChanged(true);
            }
        } else {
            setVisibility(GONE);
            if (visibleChangeListener != null) {
                visibleChangeListener.onVisibleChanged(false);
            }
        }

    }

    /**
     * Returns null until setList has been called.
     */
    public BannerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selects the dot whose index equals the position the pager reports.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        currentPage = position;
        if (indicatorView != null) {
            indicatorView.updateIndicator(currentPage, dataList.itemCount());
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Ignored before setList, and setList builds a new adapter, so the scale type must be set
     * again after each setList; null is ignored.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        if (adapter != null) {
            if (scaleType == null) {
                return;
            }
            adapter.setScaleType(scaleType);
        }
    }

    public void setIndicatorView(BannerIndicator indicatorView) {
        // Replaces any earlier indicator. The new indicator must be a View, since it is cast and
        // added full width at the bottom.
        if (this.indicatorView != null && this.indicatorView instanceof View) {
            removeView((View) this.indicatorView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM;
        addView((View) indicatorView, layoutParams);
        this.indicatorView = indicatorView;
    }

    public void setIntervalMillSeconds(int millSeconds) {
        viewPager.setIntervalMillSeconds(millSeconds);
    }

    /**
     * onQueryFinish runs before the new adapter exists, so visibility is settled first; the dot
     * rebuild and resize then run again for the new adapter.
     */
    public void setList(DataList list) {
        this.dataList = list;
        currentPage = 0;
        onQueryFinish(true, true, "");
        // The click listener stored so far is handed to the new adapter.
        adapter = new BannerAdapter(getContext(), list, clickListener);
        viewPager.setAdapter(adapter);
        // A BaseRequest list calls onQueryFinish when later queries complete, which keeps
        // visibility, dots and size in step with the data.
        if (list instanceof BaseRequest) {
            ((BaseRequest) list).registerCallback(this);
        }
        refreshIndicators();
        updateLayoutSize();
    }

    /**
     * Resizes at once; without an adapter only the pager's own size changes.
     */
    public void setMode(boolean fullWidth) {
        this.fullWidth = fullWidth;
        updateLayoutSize();
    }

    public void setOnBannerClickListener(ItemClickListener listener) {
        this.clickListener = listener;
        if (adapter != null) {
            adapter.setOnBannerClickListener(listener);
        }
    }

    public void setOnBannerVisibleChangeListener(VisibleChangeListener listener) {
        this.visibleChangeListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setScrollDuration(int duration) {
        viewPager.setScrollDuration(duration);
    }

    /**
     * Each int field of -1 keeps the current value, while the three booleans always overwrite.
     */
    public void setSizeConfig(LayoutConfig config) {
        if (config.itemWidth >= 0) {
            // The config's itemWidth becomes the side inset, and a value of 0 turns clipping back
            // on so no neighbouring pages show.
            itemMarginRight = config.itemWidth;
            if (config.itemWidth == 0) {
                setClipChildren(true);
                viewPager.setClipChildren(true);
            } else {
                setClipChildren(false);
                viewPager.setClipChildren(false);
            }
        }
        if (config.rightOffset >= 0) {
            // rightOffset is stored as leftOffset.
            leftOffset = config.rightOffset;
        }
        if (config.verticalPadding >= 0) {
            verticalPadding = config.verticalPadding;
            setPadding(0, verticalPadding, 0, verticalPadding);
        }
        if (config.pageMargin >= 0) {
            pageMargin = config.pageMargin;
            if (viewPager != null) {
                viewPager.setPageMargin(pageMargin);
            }
        }

        // Applies visibility directly, so the row can be shown here even with one item until the
        // next dot rebuild hides it.
        if (config.indicatorHidden) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
        indicatorHidden = config.indicatorHidden;
        viewPager.setAutoPlay(config.autoPlay);
        keepRatio = config.keepRatio;
        // Recomputes sizes so the new insets, padding and ratio mode take effect.
        updateLayoutSize();
    }

    /**
     * Receives the tapped item and its pager position on a confirmed single tap.
     */
    public interface ItemClickListener {
        void onItemClick(BannerItem item, int position);
    }

    /**
     * Receives the item and its position on a double tap.
     */
    public interface ItemDoubleTapListener {
        void onItemDoubleTap(BannerItem item, int position);
    }

    /**
     * Told whether the banner became visible after a query result.
     */
    public interface VisibleChangeListener {
        void onVisibleChanged(boolean visible);
    }

    /**
     * Sizing options for setSizeConfig. Each -1 means leave unchanged; only indicatorHidden has a
     * setter, so the other fields are set from within this package.
     */
    public static class LayoutConfig {
        int pageMargin = -1;
        int verticalPadding = -1;
        int itemWidth = -1;
        int rightOffset = -1;
        boolean keepRatio = true;
        boolean indicatorHidden = false;
        boolean autoPlay = true;

        public void setIndicatorHidden(boolean indicatorHidden) {
            this.indicatorHidden = indicatorHidden;
        }
    }
}
