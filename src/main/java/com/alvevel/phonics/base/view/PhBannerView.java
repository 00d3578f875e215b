/*
 * Shows a horizontally paged banner of ad items with a row of dot indicators along the bottom, and
 * sizes the pager from the screen width and a width-to-height ratio. setLoop builds the pager: an
 * infinite-loop pager when looping, a MyViewPager otherwise. init calls it first, because
 * updateLayout and every list setter use the pager. setList, setLocalList and
 * setAdapterWithListener bind a BaseListViewModel and register this view for its updates, then
 * rebuild the dots, recompute sizes in updateLayout and attach a new BannerAdapter. The pager
 * reports page changes to onPageSelected, which moves the selected dot and reports the shown
 * index; list changes reach onDataChanged, which hides the whole view while the list is empty.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.media.ScreenUtils2;

import cn.cydevex.ui.widget.InfiniteLoopViewPager;

import com.alvevel.phonics.base.AppContextHolder2;
import com.alvevel.phonics.course.DrawableRes2;
import com.alvevel.phonics.base.ViewIds;
import com.alvevel.phonics.base.advert.BaseListViewModel;
import com.alvevel.phonics.base.ad.AdLink;
import com.alvevel.phonics.base.ad.AdLinkData;
import com.obvalia.utils.extension.ViewExtKt;

import lib.base.data.list.listener.OnListUpdateListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own page-change listener, registered on each pager setLoop creates, and as the
 * list-update listener of whatever data source the list setters bind.
 */
public class PhBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, OnListUpdateListener {

    public ViewPager viewPager;

    /**
     * Resolved through the application context when the class loads, so it does not depend on the
     * context of any one view; it is the default for edgeSpace.
     */
    public static final int DEFAULT_MARGIN = ScreenUtils2.dpToPx(4f, AppContextHolder2.getApplication());
    public int pageMargin = ScreenUtils2.dpToPx(4.0f, getContext());
    public BannerAdapter<AdLinkData> adapter;
    public LinearLayout indicatorLayout;
    public RelativeLayout.LayoutParams indicatorLayoutParams;
    /**
     * Applied as equal top and bottom padding, and added twice to this view's height in
     * updateLayout: 6dp gives 12dp beyond the pager.
     */
    private int verticalPadding = ScreenUtils2.dpToPx(6f, getContext());
    public ViewGroup.MarginLayoutParams containerLayoutParams;
    /**
     * In the non-fixed layout this is the pager's right inset. It is also the left inset unless
     * cornerOffset has been set.
     */
    public int itemMargin = ScreenUtils2.dpToPx(18f, getContext());
    /**
     * -1 means unset; any value of 0 or more replaces itemMargin on the left side of the pager and
     * in the width subtraction.
     */
    private int cornerOffset = -1;

    private BaseListViewModel<AdLinkData> dataSource;


    private int currentIndex;

    private OnBannerItemShowListener itemShowListener;
    private OnBannerClickListener clickListener;


    public interface OnBannerItemShowListener {
        void onItemShow(int index);
    }

    /**
     * Divisor for every height that updateLayout computes. setRatio does not relayout, so a new
     * ratio only takes effect at the next updateLayout, for example from setMode, setSizeConfig or
     * a data change.
     */
    private float ratio;//宽/高

    /**
     * 在图片定宽的情况下,是否固定了高度
     */
    public boolean autoHeight = true;
    /**
     * 指示器是否隐藏
     */
    public boolean indicatorHidden = false;

    /**
     * Used in auto-height mode as a border added to both the top and the bottom of the page
     * height; it is also handed to the adapter as its padding.
     */
    public int edgeSpace = DEFAULT_MARGIN;

    IndicatorImageViewCreatedListener indicatorCreatedListener;
    /**
     * 在定高的模式下,是否定宽
     */
    private boolean fixedMode;

    /**
     * -1 means no radius has been set; any value of 0 or more is pushed to each adapter created
     * afterwards.
     */
    private int corner = -1;
    /**
     * 是否无限轮播
     */
    public boolean loop = true;

    /**
     * Stores the radius so that adapters built later by the list setters receive it too; an
     * adapter that already exists is updated at once.
     */
    public void setCorner(int corner) {
        this.corner = corner;
        if (adapter != null) {
            adapter.setCornerRadius(corner);
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(int index, AdLink data);
    }

    public PhBannerView(@NonNull Context context) {
        super(context);
        init();
    }

    public PhBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Each int field set to -1 tells setSizeConfig to keep the view's current value, while the
     * booleans are always applied. autoPlay only reaches a looping pager.
     */
    public static class SizeConfig {
        int pageMargin = -1;
        int verticalPadding = -1;
        int clipMode = -1;//0剪切,1不剪切
        int itemMargin = -1;
        boolean autoHeight = true;
        boolean indicatorHidden = false;
        boolean autoPlay = true;
        public boolean loop = true;//是否无限轮播

        public void setPageMargin(int size) {
            pageMargin = size;
        }

        public void setItemMargin(int size) {
            itemMargin = size;
        }

        public void setAutoHeight(boolean use) {
            autoHeight = use;
        }

        public void setAutoPlay(boolean play) {
            autoPlay = play;
        }

        public void setIndicatorHidden(boolean hidden) {
            indicatorHidden = hidden;
        }

        public void setClipMode(int mode) {
            clipMode = mode;
        }

        public void setVerticalPadding(int size) {
            verticalPadding = size;
        }

        // Has no effect.
        public void setExtraMargin(int size) {
        }

        // The same, under the names other callers use; kept but without effect.
        int horizontalPadding = -1;
        boolean reserved;

        public void onReserved(int size) {
            setExtraMargin(size);
        }

        public void setHorizontalPadding(int size) {
            horizontalPadding = size;
        }

        public int getHorizontalPadding() {
            return horizontalPadding;
        }

        public void setReserved(boolean value) {
            reserved = value;
        }

        public boolean isReserved() {
            return reserved;
        }

        public int getPageMargin() {
            return pageMargin;
        }

        public int getItemMargin() {
            return itemMargin;
        }

        public int getVerticalPadding() {
            return verticalPadding;
        }

        public int getClipMode() {
            return clipMode;
        }

        public boolean isAutoHeight() {
            return autoHeight;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public boolean isIndicatorHidden() {
            return indicatorHidden;
        }
    }

    private SizeConfig sizeConfig;
    private ImageView.ScaleType imageScaleType;

    /** The options last given to setSizeConfig, or null. */
    public SizeConfig getSizeConfig() {
        return sizeConfig;
    }

    /** The scale type last given to setImageScaleType, or null. */
    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    /**
     * 设置尺寸
     */
    public void setSizeConfig(SizeConfig config) {
        sizeConfig = config;
        // setLoop runs first because it may replace the pager, and the clip, page-margin and
        // auto-play settings below must land on the pager that stays.
        setLoop(config.loop);
        if (config.clipMode >= 0) {
            itemMargin = config.clipMode;
            if (config.clipMode == 0) {
                // Clipping is set on both this view and the pager; with clipping off, pages may
                // draw outside their own bounds into the side margins.
                setClipChildren(true);
                viewPager.setClipChildren(true);
            } else {
                setClipChildren(false);
                viewPager.setClipChildren(false);
            }
        }
        if (config.itemMargin >= 0) {
            cornerOffset = config.itemMargin;
        }
        if (config.verticalPadding >= 0) {
            verticalPadding = config.verticalPadding;
            // The same value is added twice to the view's height by the updateLayout call at the
            // end of this method.
            setPadding(0, verticalPadding, 0, verticalPadding);
        }
        if (config.pageMargin >= 0) {
            pageMargin = config.pageMargin;
            // Null check kept for safety, although setLoop above has already created a pager.
            if (viewPager != null) {
                viewPager.setPageMargin(pageMargin);
            }
        }
        if (config.indicatorHidden) {
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
        }
        indicatorHidden = config.indicatorHidden;
        // Only the infinite-loop pager supports auto-play, so with loop false the autoPlay flag
        // has no effect.
        if (viewPager instanceof InfiniteLoopViewPager) {
            ((InfiniteLoopViewPager) viewPager).setAutoPlay(config.autoPlay);
        }
        autoHeight = config.autoHeight;
        //布局改变
        updateLayout();
    }

    public interface IndicatorImageViewCreatedListener {
        void onIndicatorCreated(ImageView view, LinearLayout.LayoutParams params);
    }

    /**
     * Rebuilds the dots from scratch, one per item, so the row always matches the current item
     * count. With fewer than two items the row is hidden and left empty.
     */
    private void refreshIndicators() {
        indicatorLayout.removeAllViews();

        if (dataSource != null && dataSource.itemCount() > 1) {
            if (!indicatorHidden) {
                indicatorLayout.setVisibility(VISIBLE);
            } else {
                indicatorLayout.setVisibility(GONE);
            }
            for (int i = 0; i < dataSource.itemCount(); i++) {
                ImageView indicatorImageView = new ImageView(getContext());
                // Each dot is indicatorSize*indicatorScale dp wide and indicatorSize dp tall, so
                // the defaults 6 and 1 give a 6dp square.
                LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(
                        ScreenUtils2.dpToPx(indicatorSize * indicatorScale, getContext()),
                        ScreenUtils2.dpToPx(indicatorSize, getContext())
                );
                // Adds a 5dp gap after every dot except the last, so the centred row has no
                // trailing space.
                if (i != dataSource.itemCount() - 1) {
                    tl.rightMargin = ScreenUtils2.dpToPx(5f, getContext());
                }
                indicatorImageView.setBackgroundResource(DrawableRes2.indicator_bg_v2);
                // The listener may change the dot's view or its layout params before they are
                // added, because the same params object is passed to addView.
                if (indicatorCreatedListener != null) {
                    indicatorCreatedListener.onIndicatorCreated(indicatorImageView, tl);
                }
                indicatorLayout.addView(indicatorImageView, tl);
                // Restores the selection from currentIndex, so a rebuild triggered by a data
                // change keeps the page the user is on.
                indicatorImageView.setSelected(currentIndex == i);
            }
        } else {
            indicatorLayout.setVisibility(GONE);
        }

    }

    /**
     * setLoop runs before the indicator row is added, and setLoop inserts the pager at index 0, so
     * the dots draw above the pages.
     */
    protected void init() {
        setLoop(true);
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setPadding(0, 0, 0, ScreenUtils2.dpToPx(12f, getContext()));
        indicatorLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, indicatorLayoutParams);
        setClipChildren(false);

        setPadding(0, verticalPadding, 0, verticalPadding);
        containerLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving this view layout params here lets updateLayout set getLayoutParams().height even
        // before a parent has attached the view.
        setLayoutParams(containerLayoutParams);
    }

    @Override
    public void onDataChanged(boolean isEnd, boolean hasMore, String msg) {
        // The callback's arguments are ignored; only the current item count decides between
        // showing and hiding.
        if (dataSource != null && dataSource.itemCount() > 0) {
            refreshIndicators();
            updateLayout();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Does the same as setList, and also passes an item-created listener to the new adapter.
     */
    public void setAdapterWithListener(BaseListViewModel<AdLinkData> dataSource, BannerAdapter.OnItemCreatedListener listener) {
        this.dataSource = dataSource;
        adapter = new BannerAdapter<>(getContext(), dataSource, clickListener);
        adapter.setItemCreatedListener(listener);
        if (imageScaleType != null) {
            adapter.setScaleType(imageScaleType);
        }
        // The item-shown callback for index 0 fires before the adapter is attached, because page 0
        // is shown first without any page-selected event.
        dataSource.registerOnListUpdateListener(this);
        currentIndex = 0;
        refreshIndicators();
        updateLayout();
        if (corner >= 0) {
            adapter.setCornerRadius(corner);
        }
        if (this.dataSource != null && this.dataSource.itemCount() > 0) {
            if (itemShowListener != null) {
                itemShowListener.onItemShow(0);
            }
        }
        viewPager.setAdapter(adapter);
    }


    /**
     * Sizes the pager and this view from the screen width. For example, in the non-fixed layout at
     * 3x density, with a 1080px screen, a 12px pageMargin, a 54px itemMargin, no cornerOffset, a
     * 12px edgeSpace and a ratio of 2: width = 1080-24-54-54 = 948, auto height = (948-24)/2+24 =
     * 486, and this view's height = 486+2*18 = 522.
     */
    protected void updateLayout() {
        if (getContext() == null) {
            return;
        }
        int width;
        int height;
        if (fixedMode) {
            // The fixed layout makes the page 60% of the screen width and uses 20% of that width,
            // less pageMargin, as each side margin. For example, a 1080px screen gives a 648px
            // page and margins of (int)(129.6-12) = 117px.
            width = (int) (ScreenUtils2.getScreenWidth(getContext()) * 0.6);
            if (!autoHeight) {
                height = (int) ((width) / ratio);//定比
            } else {
                height = edgeSpace * 2 + (int) ((width - edgeSpace * 2) / ratio);//定高
            }
            viewPager.getLayoutParams().height = height;
            viewPager.getLayoutParams().width = width;
            getLayoutParams().height = verticalPadding * 2 + height;
            ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = (int) (width * 0.2 - pageMargin);
            ((MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = (int) (width * 0.2 - pageMargin);

        } else {
            // Subtracts both page margins and both side insets from the screen width.
            // cornerOffset, when it is set, takes the place of itemMargin on the left.
            width = ScreenUtils2.getScreenWidth(getContext()) - pageMargin * 2 - itemMargin - (cornerOffset >= 0 ? cornerOffset : itemMargin);
            if (!autoHeight) {
                height = (int) (width / ratio);
            } else {
                height = (int) ((width - edgeSpace * 2) / ratio) + edgeSpace * 2;
            }
            viewPager.getLayoutParams().height = height;
            viewPager.getLayoutParams().width = width;
            getLayoutParams().height = verticalPadding * 2 + height;
            if (cornerOffset >= 0) {
                ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = cornerOffset + pageMargin;
            } else {
                ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = itemMargin + pageMargin;
            }
            ((MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = itemMargin + pageMargin;
        }
        // The adapter receives the final page size, plus the border flag and padding that match
        // the height formula above.
        if (adapter != null) {
            adapter.setShowBorder(autoHeight);
            adapter.padding = edgeSpace;
            adapter.setItemSize(width, height);
        }

        // Without looping, the pager spans the full width less pageMargin on each side, and pages
        // are sized as a fraction of that width instead.
        if (!loop) {
            ((MarginLayoutParams) viewPager.getLayoutParams()).rightMargin = ((MarginLayoutParams) viewPager.getLayoutParams()).leftMargin = pageMargin;
            viewPager.getLayoutParams().width = LayoutParams.MATCH_PARENT;

            if (adapter != null) {
                // Before this view is measured its width is 0, so pageWidth keeps its previous
                // value rather than dividing by zero.
                if (ViewExtKt.getWidthPixels(this) != 0) {
                    adapter.pageWidth = width / (float) ViewExtKt.getWidthPixels(this);
                }
            }
            // Paging is turned off when every page fits on screen at once. For example, a
            // pageWidth of 0.45 fits 1/0.45 ≈ 2.2 pages, so two items disable paging and three
            // items enable it.
            if (adapter != null && viewPager instanceof MyViewPager) {
                ((MyViewPager) viewPager).setPagingEnabled(!(adapter.pageWidth != 0 && adapter.getCount() <= 1 / adapter.pageWidth));
            }
        }
    }

    public LinearLayout getVgIndicators() {
        return indicatorLayout;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (itemShowListener != null) {
            itemShowListener.onItemShow(position);
        }
        // Marks only the dot at position as selected, and stores position so that
        // refreshIndicators can restore it after a rebuild.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A null type is stored but is never pushed to an adapter. A non-null type reaches the current
     * adapter now and adapters created later by setList and setAdapterWithListener.
     */
    public void setImageScaleType(ImageView.ScaleType type) {
        imageScaleType = type;
        if (adapter != null) {
            if (type != null) {
                adapter.setScaleType(type);
            }
        }
    }

    public void setLocalList(List<AdLinkData> list) {
        if (dataSource == null) {
            // An in-memory model whose path and parser return null; it is used here only to hold
            // the items passed in.
            dataSource = new BaseListViewModel<AdLinkData>() {
                @Override
                protected String getPath() {
                    return null;
                }


                @Override
                protected AdLinkData parseItem(JSONObject jsonObject) {
                    return null;
                }
            };
        }
        // The same model is reused on later calls, so it is cleared first to replace the old items
        // rather than append to them; list must not be null, since addAll would throw.
        dataSource.clear();
        dataSource.getItems().addAll(list);
        adapter = new BannerAdapter<>(getContext(), dataSource, clickListener);
        dataSource.registerOnListUpdateListener(this);
        refreshIndicators();
        updateLayout();
        if (corner >= 0) {
            adapter.setCornerRadius(corner);
        }
        if (this.dataSource != null && this.dataSource.itemCount() > 0) {
            if (itemShowListener != null) {
                itemShowListener.onItemShow(0);
            }
        }
        viewPager.setAdapter(adapter);
    }

    public void setList(BaseListViewModel<AdLinkData> dataSource) {
        this.dataSource = dataSource;
        adapter = new BannerAdapter<>(getContext(), dataSource, clickListener);
        if (imageScaleType != null) {
            adapter.setScaleType(imageScaleType);
        }
        dataSource.registerOnListUpdateListener(this);
        currentIndex = 0;
        refreshIndicators();
        updateLayout();
        if (corner >= 0) {
            adapter.setCornerRadius(corner);
        }
        if (this.dataSource != null && this.dataSource.itemCount() > 0) {
            if (itemShowListener != null) {
                itemShowListener.onItemShow(0);
            }
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * 设置宽度模式
     */
    public void setMode(boolean b) {
        this.fixedMode = b;
        updateLayout();
    }

    /**
     * Returns early only if looping is requested and a looping pager already exists. Otherwise the
     * pager is replaced, and the new one has no adapter until a list setter runs.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (loop && viewPager instanceof InfiniteLoopViewPager) {
            return;
        }
        if (viewPager != null) {
            removeView(viewPager);
        }
        if (loop) {
            viewPager = new FastInfiniteLoopViewPager(getContext());
            // Touches on this view, including its margins, are forwarded to the pager. The
            // listener reads the field when each touch arrives, so it always reaches the current
            // pager.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        } else {
            viewPager = new MyViewPager(getContext());
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 keeps the pager below the indicator row added in init.
        addView(viewPager, 0, params);
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageMargin(pageMargin);
        viewPager.setId(ViewIds.viewPager);
        viewPager.setClipChildren(false);
        // Keeps two pages on each side of the current one alive, so neighbouring pages stay ready
        // when they show in the margins.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Width multiplier for each dot, applied to indicatorSize; the height stays at indicatorSize.
     */
    private int indicatorScale = 1;
    private float indicatorSize = 6.0f;

    /**
     * 设置onBanner点击回调
     */
    public void setOnBannerClickListener(OnBannerClickListener bannerClickListener) {
        // Adapters created later receive the listener through their constructor; the current
        // adapter is updated here.
        clickListener = bannerClickListener;
        if (adapter != null) {
            adapter.setOnItemClickListener(bannerClickListener);
        }
    }

    public void setOnBannerItemShow(OnBannerItemShowListener listener) {
        this.itemShowListener = listener;
    }

    public void setIndicatorImageViewCreatedListener(IndicatorImageViewCreatedListener listener) {
        this.indicatorCreatedListener = listener;
    }

    /**
     * bottomPadding is in dp and replaces the 12dp set in init.
     */
    public void setIndicatorPadding(int bottomPadding) {
        indicatorLayout.setPadding(0, 0, 0, ScreenUtils2.dpToPx(bottomPadding, getContext()));
    }
}
