/*
 * Wraps a RecyclerView inside a pull-to-refresh frame and loads it page by page. Reaching the end
 * of the list, a pull gesture and a retry button all lead to loadMore. loadMore passes the
 * tryStartRequest guard and then calls the overridable onRequestPage with the current page index.
 * The caller answers with onRefreshData, prependData or showLoadError, and each of these ends in
 * finishLoading, which clears the request flags and runs any reset queued while a request was in
 * flight. With paging on, the adapter's last item is the loading-more footer, so "empty" means an
 * item count of at most 1 rather than 0.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.utils.ViewRegistry;

import network.error.Layouts;
import com.alvevel.phonics.base.ViewIds;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 列表基类
 */
public class BaseRefreshRecyclerView extends FrameLayout implements in.srain.cube.views.ptr.PtrHandler,
        in.srain.cube.views.ptr.PtrUIHandler {
    //下拉刷新相关
    DisableHorizontalMovePtrFrameLayout refreshView;//下拉刷新父类
    RecyclerView recyclerView;

    public ViewGroup emptyGroup;//空页面
    ViewGroup errorGroup;//错误页面

    FrameLayout stickyHeaderGroup;//粘性header容器

    /**
     * Created in initView; with paging it always holds the footer as its final item, after any
     * data.
     */
    private BaseRecyclerAdapter<RecyclerItem> adapter;//recyclerView适配器
    /**
     * Footer item built from getLoadingMoreViewClass; stays null when that method returns null.
     */
    private LoadingMoreItem loadingMorePresenter;//加载更多

    private boolean pullToRefreshEnabled = true;
    private boolean autoLoadMore = true;
    /**
     * Read once in initView during construction to decide whether to append the footer; setting it
     * later only changes the empty-count checks.
     */
    private boolean pageBreak = true;
    /**
     * Set by tryStartRequest and cleared by finishLoading or resetState; while true, loadMore does
     * nothing.
     */
    private boolean requesting = false;//请求过程中
    /**
     * False from onRequestPage until finishLoading. resetState clears requesting but not this
     * flag, so a reset during an in-flight request ends up in pendingReload instead of a second
     * onRequestPage.
     */
    private boolean readyForLoad = true;//准备好加载
    /**
     * Once true, tryStartRequest refuses every load until resetState clears it.
     */
    private boolean loadFinished = false;//数据是否已经加载完成
    /**
     * When true, the next delivered result is dropped and finishLoading starts a fresh reset.
     */
    private boolean pendingReload;//等待重新加载
    /**
     * This flag and autoLoading are driven by the pull UI callbacks: onUIRefreshPrepare blocks
     * automatic load-more during a pull, and onUIReset re-enables it.
     */
    private boolean pullRefreshing;
    private boolean autoLoading;


    /**
     * Next page to request; starts at 0 and advances only after a non-empty page arrives.
     */
    private int pageIndex = 0;
    /**
     * Value that showLoadError restores when the first page requested after a reset fails.
     */
    private int lastPageIndex = 0;

    /**
     * A page with fewer items than this ends paging; for example, with 10, a page of 7 sets
     * hasMore false.
     */
    private int pageSize = 10;

    private boolean hasStickyHeader = false;//默认没有粘性Header


    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private StickyHeaderChangeListener stickyHeaderListener;// recyclerView 列表sticky view 被替换时触发
    /**
     * Receives every scroll event after the internal load-more and sticky-header handling.
     */
    private RecyclerView.OnScrollListener scrollListener;

    //数据是否有更多
    private boolean hasMore = false;

    //是否刷新时自动定位到首位
    public boolean scrollToTopOnRefresh = true;

    //是否需要滚动到锚点
    private boolean needScrollToAnchor = false;
    //锚点位置
    private int anchorPosition = 0;
    //滚动 是否平滑
    private boolean smoothScrollEnabled = true;

    /**
     * Every constructor goes through initView, which inflates the layout and wires the adapter,
     * the footer and the listeners.
     */
    public BaseRefreshRecyclerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BaseRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attached to this view, so the child ids below are found with this view's findViewById.
        LayoutInflater.from(getContext()).inflate(Layouts.picbase_recyclerview_refresh, this, true);
        recyclerView = findViewById(ViewIds.recycler_view);

        refreshView = findViewById(ViewIds.refresh_view);
        emptyGroup = findViewById(ViewIds.empty_group);
        errorGroup = findViewById(ViewIds.error_group);

        stickyHeaderGroup = findViewById(ViewIds.sticky_header_group);
        //添加空提示页面和错误页面
        addEmptyView(emptyGroup);
        addErrorView(errorGroup);

        refreshView.setPtrHandler(this);
        // The header serves both as a UI handler and as the header view, so an override must
        // return a View or the cast below fails.
        in.srain.cube.views.ptr.PtrUIHandler headerView = createHeaderView();
        refreshView.addPtrUIHandler(headerView);
        refreshView.addPtrUIHandler(this);
        refreshView.setHeaderView((View) headerView);


        //设置适配器
        adapter = new BaseRecyclerAdapter<>();
        recyclerView.setAdapter(adapter);

        //设置布局管理
        initLayoutManager(recyclerView);

        // initLayoutManager runs from the constructor, before any subclass field initialisers; an
        // override that sets no layout manager makes construction throw.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            throw new RuntimeException("must set layout manager in initRecyclerView");
        }


        boolean isGridLayoutManager = layoutManager instanceof GridLayoutManager;
        // Span sizes for grids come from getSpanSizeAt, one lookup per adapter position.
        if (isGridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getSpanSizeAt(position);
                }
            });
        }

        //添加滚动监听，去判断是否需要加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onScrollStateIdle(newState);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll movement re-checks whether the end of the list has been reached.
                checkLoadMore();
                updateStickyHeader(dy);
                scrollToAnchor();
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        //添加加载更多
        if (loadingMorePresenter == null) {
            Class<? extends LoadingMoreView> loadingMoreViewClz = getLoadingMoreViewClass();
            if (loadingMoreViewClz != null) {
                // The footer gets the layout's span count: 1 for linear layouts, the grid or
                // staggered count otherwise.
                int spanCount = 1;
                if (isGridLayoutManager) {
                    spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                }
                loadingMorePresenter = new LoadingMoreItem<LoadingMoreView>((Class<LoadingMoreView>) loadingMoreViewClz, spanCount);
                loadingMorePresenter.setErrorClickListener(new View.OnClickListener() {
                    @Override
                    @AutoClick
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        // Retrying from the footer requests the same pageIndex again, because a
                        // failed page never advanced it.
                        loadMore();
                    }
                });
            }
        }

        //分页时需要添加加载更多
        if (pageBreak) {
            // The footer is added once, here, before any data; data pages are later inserted in
            // front of it.
            if (loadingMorePresenter != null) {
                adapter.addItem(loadingMorePresenter);
            }
        }

        //添加监听器
        adapterDataObserver = (new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateViewState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateViewState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateViewState();
            }
        });
        adapter.registerAdapterDataObserver(adapterDataObserver);
    }



    /**
     * Loads only when all of these hold: auto-load is on, hasMore is true, no pull is in progress,
     * more children are laid out than the footer alone, the last visible position reaches the
     * final adapter position, and the footer is not in its failed state (a failed footer waits for
     * a tap). Example: 20 items plus the footer give 21, so a last visible position of 20 triggers
     * a load.
     */
    private boolean shouldLoadMore(RecyclerView.LayoutManager layoutManager, int lastVisiblePosition) {
        boolean lastLoadingMoreFailed = loadingMorePresenter != null && loadingMorePresenter.isLoadingFailed();
        boolean isCanAutoLoading = pullRefreshing || !autoLoading;
        return autoLoadMore && hasMore() && isCanAutoLoading && layoutManager.getChildCount() > (pageBreak ? 1 : 0) && lastVisiblePosition >= layoutManager.getItemCount() - 1 && !lastLoadingMoreFailed;
    }


    private void scrollToAnchor() {
        if (!needScrollToAnchor || smoothScrollEnabled) {
            return;
        }
        needScrollToAnchor = false;
        int offsetPosition = anchorPosition - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (offsetPosition < 0 || offsetPosition >= recyclerView.getChildCount()) {
            return;
        }
        int top = recyclerView.getChildAt(offsetPosition).getTop();
        recyclerView.scrollBy(0, top);
    }



    /**
     * Runs after every adapter change and from the result methods; it switches between the empty
     * view and the list from the item count.
     */
    private void updateViewState() {
        if (null == recyclerView || null == emptyGroup) {
            return;
        }
        try {
            if (pageBreak) {//是否分页
                // With paging, a count of 1 means only the footer remains, so the empty view is
                // shown and the footer is hidden.
                boolean showEmpty = adapter.getItemCount() <= 1;
                emptyGroup.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
                //当没有数据时，只显示emptyView，
                loadingMorePresenter.setVisible(adapter.getItemCount() > 1);
                if (adapter.getItemCount() <= 1) {
                    loadingMorePresenter.showEmpty();
                }

            } else {
                boolean showEmpty = adapter.getItemCount() <= 0;
                emptyGroup.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
                // Without paging, every adapter change marks loading finished, so tryStartRequest
                // refuses further pages until resetState.
                loadingMorePresenter.showNoMore();
                loadFinished = true;
            }
            // A data change always hides the error page.
            errorGroup.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onScrollStateIdle(int newState) {
        if (!needScrollToAnchor || newState != 0 || !smoothScrollEnabled) {
            return;
        }
        needScrollToAnchor = false;
        int offsetPosition = anchorPosition - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (offsetPosition < 0 || offsetPosition >= recyclerView.getChildCount()) {
            return;
        }
        int top = recyclerView.getChildAt(offsetPosition).getTop();
        recyclerView.smoothScrollBy(0, top);
    }


    /**
     * Finds the list item under the point just below the sticky container's bottom edge. That
     * item's tag must be its Integer adapter position.
     */
    private void updateStickyHeader(int dy) {
        if (!hasStickyHeader) {
            return;
        }
        float x = 80.0f;
        View view = recyclerView.findChildViewUnder(x, stickyHeaderGroup.getMeasuredHeight() + 1);
        if (view == null) {
            return;
        }

        // A non-full-span item under the header means no section boundary is nearby, so the header
        // sits at 0 and shows that item.
        if (!getDataAt((Integer) view.getTag()).isFullSpan()) {//列表上获取到数据不是跨列的，说明此item不需要替换粘性view
            stickyHeaderGroup.setTranslationY(0);
            //通知获取header
            if (stickyHeaderListener != null) {
                stickyHeaderListener.onStickyHeaderChanged(getDataAt((Integer) view.getTag()));
            }
            return;
        }

        // When a section item comes in while scrolling up, the header shows the item before it, so
        // the previous section stays pinned while the new one pushes in.
        if (dy < 0 && (Integer) view.getTag() > 0) {
            if (stickyHeaderListener != null) {
                stickyHeaderListener.onStickyHeaderChanged(getDataAt((Integer) view.getTag() - 1));
            }
        }
        // Example: header height 100 and section top 60 give a translation of -40, sliding the
        // header up by the overlap.
        int top = view.getTop() - stickyHeaderGroup.getMeasuredHeight();

        // Once the section item is within 2 pixels of the top it becomes the header, and the
        // translation returns to 0.
        if (view.getTop() > 2) {
            stickyHeaderGroup.setTranslationY(top);
        } else {
            if (stickyHeaderListener != null) {
                stickyHeaderListener.onStickyHeaderChanged(getDataAt((Integer) view.getTag()));
            }
            stickyHeaderGroup.setTranslationY(0);
        }
    }


    private void loadMore() {
        if (!tryStartRequest()) {
            return;
        }

        //手动点击加载或网络失败重新加载时更新加载更多View的状态
        if (pullRefreshing || !autoLoading) {
            if (pageIndex > 0) {
                loadingMorePresenter.showLoading();
            }
        }

        //同步数据
        if (readyForLoad) {
            readyForLoad = false;
            onRequestPage(pageIndex);
        } else {
            // A reset that arrives while a request is in flight is deferred until finishLoading.
            pendingReload = true;
        }
    }

    /**
     * Finds the last visible adapter position for each layout type; for staggered grids it takes
     * the largest across spans, and an unknown manager leaves it at 0.
     */
    private void checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int lastVisiblePosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sgLayoutManager = (StaggeredGridLayoutManager)
                    layoutManager;
            int[] lastPositions = new int[sgLayoutManager.getSpanCount()];
            sgLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastVisiblePosition = maxOf(lastPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        }
        if (shouldLoadMore(layoutManager, lastVisiblePosition)) {
            loadMore();
        }
    }

    /**
     * Check-and-set under the lock, so only one caller can move requesting from false to true.
     */
    private synchronized boolean tryStartRequest() {
        if (requesting || loadFinished) {
            return false;
        }
        requesting = true;
        return true;
    }

    /**
     * Expects a non-empty array; span counts give it at least one entry.
     */
    private int maxOf(int[] lastItems) {
        int max = lastItems[0];

        for (int value : lastItems) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Uses the item's getItemType value as its span size; positions outside the item list, such as
     * the footer, get 1.
     */
    private int getSpanSizeAt(int viewPosition) {
        if (viewPosition >= 0 && null != adapter && null != adapter.getItems() && adapter.getItems().size() > viewPosition) {
            return adapter.getItem(viewPosition).getItemType();
        }
        return 1;
    }

    protected boolean isEmptyData() {
        return pageBreak ? adapter.getItemCount() <= 1 : adapter.getItemCount() <= 0;
    }


    /**
     * Both the empty-view and error-view buttons call resetState, restarting from page 0.
     */
    protected void addEmptyView(ViewGroup emptyGroup) {
        BaseRefreshEmptyView baseRefreshEmptyView = new BaseRefreshEmptyView(getContext());
        baseRefreshEmptyView.setBtnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                resetState();
            }
        });
        ViewRegistry.getInstance().register(baseRefreshEmptyView.getBtnTv());
        emptyGroup.addView(baseRefreshEmptyView);
    }

    protected void addErrorView(ViewGroup errorGroup) {
        BaseRefreshErrorView baseRefreshErrorView = new BaseRefreshErrorView(getContext());
        baseRefreshErrorView.setBtnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                resetState();
            }
        });
        ViewRegistry.getInstance().register(baseRefreshErrorView.getBtnTv());
        errorGroup.addView(baseRefreshErrorView);
    }


    protected Class<? extends LoadingMoreView> getLoadingMoreViewClass() {
        return BaseLoadingMoreHolder.class;
    }


    protected in.srain.cube.views.ptr.PtrUIHandler createHeaderView() {
        return new KekeRefreshLoadingHeader(getContext());
    }

    protected void initLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }


    /**
     * Saves the current page so a failed first page can roll back. Example: pageIndex 3 becomes
     * lastPageIndex 3 and pageIndex 0; if that request fails while data is still shown,
     * showLoadError restores 3.
     */
    public synchronized void resetState() {
        loadFinished = false;
        requesting = false;
        lastPageIndex = pageIndex;//获取数据失败时，页码回滚。
        pageIndex = 0;
        loadMore();
    }

    public synchronized void onRefreshData(List<RecyclerItem> datas) {
        errorGroup.setVisibility(View.GONE);
        emptyGroup.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        stickyHeaderGroup.setVisibility(hasStickyHeader ? View.VISIBLE : View.GONE);
        // A reset arrived during this request, so this page is stale; finishLoading will start the
        // queued reset.
        if (pendingReload) {
            updateViewState();
            finishLoading();
            return;
        }

        // Page 0 replaces the list: keepLastItem is used with paging, because the footer is the
        // last item, and clearItems is used otherwise.
        if (pageIndex <= 0) {
            if (pageBreak) {
                adapter.keepLastItem();
            } else {
                adapter.clearItems();
            }
            if (scrollToTopOnRefresh) {
                recyclerView.scrollToPosition(0);
            }
        }

        // A null or empty page ends paging; the sticky header is hidden only when the first page
        // is empty.
        if (datas == null || datas.isEmpty()) {
            //没有数据了，显示没有更多
            loadingMorePresenter.showNoMore();
            loadFinished = true;
            if (pageIndex <= 0) {
                stickyHeaderGroup.setVisibility(View.GONE);
            }
        } else {
            //得到数据集合
            if (pageBreak && adapter.getItemCount() > 0) {
                adapter.addAllItemsAt(datas, adapter.getItemCount() - 1);
            } else {
                adapter.addAllItems(datas);
            }
            if (pageIndex <= 0 && hasStickyHeader) {
                if (stickyHeaderListener != null) {
                    stickyHeaderListener.onStickyHeaderChanged(getDataAt(0));
                }
            }
            // Example: with pageSize 10, a full page of 10 keeps hasMore true, and a later empty
            // page ends paging through the branch above.
            hasMore = datas.size() >= pageSize;
            if (!hasMore()) {
                loadingMorePresenter.showNoMore();
                loadFinished = true;
            }
            // Updated only on success, so lastPageIndex always names the last page that loaded.
            lastPageIndex = pageIndex;
            ++pageIndex;
        }
        updateViewState();
        finishLoading();

    }


    /**
     * Inserts at the top without touching the page counters or hasMore.
     */
    public synchronized void prependData(List<RecyclerItem> datas) {
        errorGroup.setVisibility(View.GONE);
        emptyGroup.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        stickyHeaderGroup.setVisibility(hasStickyHeader ? View.VISIBLE : View.GONE);
        if (pendingReload) {
            updateViewState();
            finishLoading();
            return;
        }
        if (datas != null && !datas.isEmpty()) {
            adapter.addAllItemsAt(datas, 0);
        }
        updateViewState();
        finishLoading();
    }

    public void showLoadError() {
        // A first-page failure with nothing shown replaces the list with the error page. Otherwise
        // the existing items stay, the footer shows failure if more pages are expected, and a
        // failed reset returns to the page it interrupted.
        if (pageIndex == 0 && isEmptyData()) {
            emptyGroup.setVisibility(View.GONE);
            errorGroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            stickyHeaderGroup.setVisibility(View.GONE);
            loadingMorePresenter.setVisible(false);
        } else {
            if (hasMore()) {
                loadingMorePresenter.showLoadingFailed();
            }
            if (pageIndex == 0) {//数据返回失败,回滚页码
                pageIndex = lastPageIndex;
            }
        }
        finishLoading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    /**
     * A pull has started, so automatic load-more is blocked until onUIReset.
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        pullRefreshing = false;
        autoLoading = true;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Re-checks after the pull ends, in case the list already sits at its end.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        pullRefreshing = true;
        autoLoading = false;
        checkLoadMore();
    }

    /**
     * A pull restarts loading from page 0.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        resetState();
    }

    /**
     * A pull is allowed only when the list cannot scroll further up; while the empty or error page
     * shows, only pullToRefreshEnabled counts.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            return pullToRefreshEnabled && !recyclerView.canScrollVertically(-1);
        } else {
            return pullToRefreshEnabled;
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {

    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }

    public BaseRecyclerAdapter<RecyclerItem> getAdapter() {
        return adapter;
    }

    @Nullable
    public List<RecyclerItem> getDataList() {
        return adapter != null ? adapter.getItems() : null;
    }

    public ViewGroup getEmptyGroup() {
        return emptyGroup;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (itemDecoration != null && recyclerView != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setHasStickyHeader(boolean hasStickyHeader) {
        this.hasStickyHeader = hasStickyHeader;
    }

    public void setIStickyHeaderChangeListener(StickyHeaderChangeListener stickyHeaderChangeListener) {
        this.stickyHeaderListener = stickyHeaderChangeListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setPageBreak(boolean pageBreak) {
        this.pageBreak = pageBreak;
    }

    /**
     * Negative values fall back to 10. A value of 0 is kept, and then every non-empty page counts
     * as having more.
     */
    public void setPageCount(int pageCount) {
        this.pageSize = pageCount >= 0 ? pageCount : 10;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefreshEnabled = pullToRefresh;
    }

    public void setRecyclerViewBgColor(@ColorInt int recyclerViewBgColor) {
        recyclerView.setBackgroundColor(recyclerViewBgColor);
    }

    public void setRefreshViewBgColor(@ColorInt int bgColor) {
        refreshView.setBackgroundColor(bgColor);
    }

    public void setRefreshViewOverScrollMode(int overScrollMode) {
        if (recyclerView != null) {
            recyclerView.setOverScrollMode(overScrollMode);
        }
    }

    public void setStickyHeaderViewHolder(View stickyViewHolder) {
        if (stickyViewHolder == null) {
            return;
        }
        stickyHeaderGroup.removeAllViews();
        stickyHeaderGroup.addView(stickyViewHolder);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshView != null) {
            refreshView.autoRefresh(refreshing);
        }
    }

    /**
     * The flags are cleared before the queued resetState so its loadMore passes the guards and
     * requests directly; pendingReload is cleared only afterwards.
     */
    public void finishLoading() {
        readyForLoad = true;
        requesting = false;
        refreshView.refreshComplete();

        if (pendingReload) {
            resetState();
            pendingReload = false;
        }
    }

    /**
     * Overridable; onRefreshData and shouldLoadMore read the value through this method, never
     * through the field.
     */
    protected boolean hasMore() {
        return hasMore;
    }

    /**
     * Hook for fetching a page. The implementation must eventually call onRefreshData, prependData
     * or showLoadError, or requesting stays set and no further load starts.
     */
    public void onRequestPage(int pageIndex) {
    }

    public interface StickyHeaderChangeListener {
        void onStickyHeaderChanged(RecyclerItem baseData);
    }

    public RecyclerItem getDataAt(int position) {
        return adapter != null ? adapter.getItem(position) : null;
    }
}
