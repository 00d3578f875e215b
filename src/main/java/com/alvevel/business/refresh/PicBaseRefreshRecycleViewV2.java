/*
 * Wraps a RecyclerView in a pull-to-refresh frame and passes refresh and load-more requests to
 * every LoadTrigger in loadTriggers. readyToLoad is the shared gate: triggerLoad and the scroll
 * listener clear it when a load starts, and only setHasMore sets it back, also ending a running
 * refresh, so callers must call setHasMore after each load or nothing loads again. Load-more is
 * detected only after both setLayoutManager and setAdapter have been called. Pull refresh also
 * needs setIsSupportPullRefresh(true).
 */
package com.alvevel.business.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.recycler.DisableHorizontalMovePtrFrameLayout;
import com.alvevel.business.recycler.KekeRefreshLoadingHeader;
import com.obvalia.utils.Logger;

import lib.business.res.ResId;
import network.error.Layouts;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;

/**
 * 带下拉刷新的 RecyclerView
 */
public class PicBaseRefreshRecycleViewV2 extends FrameLayout implements PtrHandler, PtrUIHandler {

    private boolean pullEnabled = true; // 是否可以下拉刷新
    private boolean supportPullRefresh = false; // 是否支持刷新
    private boolean hasMore = true; // 是否还有更多

    /**
     * Cleared when either kind of load starts and set back to true only in setHasMore.
     */
    private boolean readyToLoad = true; // 是否可以开始加载

    private RecyclerView recyclerView;
    private PtrUIHandler headerView;
    private RecyclerView.LayoutManager layoutManager;
    private BaseMultipleAdapterV2 adapter;
    private DisableHorizontalMovePtrFrameLayout refreshLayout;
    private ViewGroup recyclerContainer;

    private RefreshProcessor refreshProcessor;

    /**
     * Walked in insertion order each time a load starts.
     */
    private ArrayList<LoadTrigger> loadTriggers = new ArrayList<>();

    /**
     * startLoad comes from triggerLoad during pull refresh; onPullLoad comes from the scroll
     * listener when the list reaches its end.
     */
    public interface LoadTrigger {
        void startLoad(); // 刷新数据

        void onPullLoad(); // 加载更多
    }

    public PicBaseRefreshRecycleViewV2(@NonNull Context context) {
        super(context);
        initView();
    }

    public PicBaseRefreshRecycleViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PicBaseRefreshRecycleViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setRefreshProcessor(RefreshProcessor refreshProcessor) {
        this.refreshProcessor = refreshProcessor;
    }

    // 是否可以加载更多的判断
    private boolean canLoadMore() {
        if (layoutManager == null || adapter == null) {
            Logger.error("XPJplease set layout manager and adapter.");
            return false;
        }
        // A processor replaces the built-in bottom check, but hasMore and readyToLoad still have
        // to be true.
        if (refreshProcessor != null) {
            return refreshProcessor.canLoadMore(layoutManager) &&
                    hasMore && readyToLoad;
        }
        boolean loadMore = false;
        // 检查 LinearLayoutManager 是否滑动到底部
        if (layoutManager instanceof LinearLayoutManager) {
            int visibleItemCount = layoutManager.getChildCount();
            int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            Log.i("XPJ", "lastVisibleItemPosition     visibleItemCount  " + visibleItemCount + " totalItemCount " + totalItemCount);
            // With 20 items, a last visible position of 19 passes (19 >= 19) and 18 does not. With
            // an empty adapter the position is NO_POSITION (-1) and the total is 0, so -1 >= -1
            // also passes.
            if (lastVisibleItemPosition >= totalItemCount - 1 && hasMore && readyToLoad) {
                loadMore = true;
            }
        }
        return loadMore;
    }

    //初始化视图
    private void initView() {
        //填充界面
        LayoutInflater.from(getContext()).inflate(Layouts.base_recyclerview_refresh, this, true);
        // These ids must exist in the layout inflated just above.
        recyclerView = findViewById(ResId.recycler_view);
        recyclerContainer = findViewById(ResId.recycler_contaier);
        //查找控件
        refreshLayout = findViewById(ResId.refresh_view);
        //添加下拉刷新功能
        refreshLayout.setPtrHandler(this);
        // createHeaderView runs during construction, before any subclass field initializers run.
        headerView = createHeaderView();
        // The header gets the UI callbacks first, then this view.
        refreshLayout.addPtrUIHandler(headerView);
        refreshLayout.addPtrUIHandler(this);

        refreshLayout.disableWhenHorizontalMove(true);

        //添加滚动监听器，滑到底部时加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // Checked on every scroll state change, not on each scroll offset. Clearing
                // readyToLoad afterwards stops later state changes from firing again until
                // setHasMore.
                if (canLoadMore()) {
                    Logger.debug("XPJ student union begin pull net data.");
                    for (LoadTrigger trigger : loadTriggers) {
                        trigger.onPullLoad();
                    }
                    readyToLoad = false;
                }
            }
        });
    }

    //创建刷新视图头部
    protected PtrUIHandler createHeaderView() {
        // Overrides must return a View, because setIsSupportPullRefresh casts the result.
        return new KekeRefreshLoadingHeader(getContext());
    }

    //支持刷新且可以加载时，通知所有 LoadTrigger 刷新数据
    public void triggerLoad() {
        // readyToLoad is cleared before the triggers run, so a trigger that calls setHasMore
        // synchronously leaves the gate open.
        if (supportPullRefresh && readyToLoad) {
            readyToLoad = false;
            //统一触发可以加载东西的地方，进行加载
            for (LoadTrigger loadTrigger : loadTriggers) {
                loadTrigger.startLoad();
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    //设置支持刷新数据
    public void setIsSupportPullRefresh(boolean supportPullRefresh) {
        this.supportPullRefresh = supportPullRefresh;
        // Passing false does not remove a header that was set before.
        if (supportPullRefresh) {
            refreshLayout.setHeaderView((View) headerView);
        }
    }

    //设置适配器到recycler
    public void setAdapter(BaseMultipleAdapterV2 adapter) {
        this.adapter = adapter;
        // recyclerView is set in initView, so after construction the adapter is always applied.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    //设置布局管理器
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        //下拉刷新完成
        Log.i("XPJ", "onUIRefreshComplete");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        //下拉刷新准备
        Log.i("XPJ", "onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        //下拉刷新即将开始
        Log.i("XPJ", "onUIRefreshBegin");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        //刷新视图回到初始位置
        Log.i("XPJ", "onUIReset");
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        //下拉刷新开始，请求数据
        Log.i("XPJ", "onRefreshBegin  " + readyToLoad);
        // Ready and supported: triggerLoad clears readyToLoad, so the frame stays refreshing until
        // setHasMore. Ready but unsupported: nothing loads and the frame completes at once. Not
        // ready but supported: no new load starts, and the running load's setHasMore ends the
        // refresh.
        if (readyToLoad)
            triggerLoad();
        if (readyToLoad || !supportPullRefresh) {
            frame.refreshComplete();
        }
    }

    /**
     * 判断当前是否可以下拉刷新
     *
     * @param frome   下拉刷新布局
     * @param content 内容视图
     * @param header  头部视图
     * @return 是否可以下拉刷新
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frome, View content, View header) {
        // While the list is visible, a pull starts only when it can't scroll further up. Otherwise
        // pullEnabled alone decides.
        return recyclerView.getVisibility() == View.VISIBLE ?
                pullEnabled && !recyclerView.canScrollVertically(-1) :
                pullEnabled;
    }

    //下拉位置变化回调
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        Log.i("XPJ", "onUIPositionChange");
    }

    public void setRecyclerViewLeftAndRightMargin(int margin) {
        if (recyclerView != null) {
            // Assumes the list's parent in the layout is a RelativeLayout; any other parent makes
            // this cast throw.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The gate reopens even when hasMore is false. That blocks load-more but not triggerLoad.
        readyToLoad = true;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 设置 RecyclerView 的 Padding
     * 同时把 RecyclerView 相关容器属性，设置为不 Clip padding 的
     * @param paddingBottom 底部 padding
     */
    public void setPaddingBottomAndNotClip(int paddingBottom) {
        // Turning clipping off on both views lets items draw into the bottom padding, so the last
        // item can scroll clear of it. The other three paddings are kept.
        recyclerContainer.setClipToPadding(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), paddingBottom);
    }
}
