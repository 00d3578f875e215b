/*
 * A FrameLayout that combines a pull-to-refresh layout with a RecyclerView and passes pull-refresh
 * and load-more events to the registered PageLoadListeners. init inflates the layout and sets this
 * view as the refresh handler. The header from createRefreshHeader and this view are both added as
 * UI handlers. The canLoadMore flag acts as a single busy flag: starting a load-more or a pull
 * refresh clears it, and finishRefresh sets it again. Callers set a LinearLayoutManager and
 * adapter before any scroll, register listeners, and call finishRefresh when loading ends.
 */
package com.alvevel.business.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.recycler.DisableHorizontalMovePtrFrameLayout;
import com.alvevel.business.recycler.KekeRefreshLoadingHeader;
import com.obvalia.utils.Logger;

import network.error.Layouts;
import com.alvevel.phonics.base.ViewIds;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;

/*
  base recycle view，支持下拉刷新及上拉加载更多
 */
public class PicBaseRefreshRecycleView extends FrameLayout implements PtrHandler, PtrUIHandler {

    private PtrUIHandler refreshHeader;  //刷新的 Header
    private DisableHorizontalMovePtrFrameLayout refreshLayout;

    private BaseMultipleAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ViewGroup container;
    private ArrayList<PageLoadListener> loadListeners;

    /**
     * Never changed in the shown code, so pulling is limited only by the scroll position in
     * checkCanDoRefresh.
     */
    private boolean pullEnabled = true;
    private boolean hasMore = true;

    /**
     * Shared busy flag: false while a load-more or pull refresh is running, which blocks a new one
     * of either kind until finishRefresh.
     */
    private boolean canLoadMore = true;

    /**
     * A pull refresh only reaches the listeners when this is true; setIsSupportPullRefresh also
     * attaches the header view.
     */
    private boolean pullRefreshSupported = false;


    private void init() {
        loadListeners = new ArrayList();
        LayoutInflater.from(getContext()).inflate(Layouts.base_recyclerview_refresh, this, true);
        recyclerView = findViewById(ViewIds.recycler_view);
        container = findViewById(ViewIds.recycler_contaier);
        refreshLayout = findViewById(ViewIds.refresh_view);
        refreshLayout.setPtrHandler(this);
        // The header is created through an overridable method, so a subclass can supply its own,
        // and it is registered together with this view to receive the refresh UI callbacks.
        this.refreshHeader = this.createRefreshHeader();
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.addPtrUIHandler(this);
        refreshLayout.disableWhenHorizontalMove(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll-state change; the flag cleared below keeps further
                // changes from firing load-more again until finishRefresh.
                if (shouldLoadMore()) {
                    Logger.debug("XPJ student union begin pull net data.");
                    for (PageLoadListener listener : loadListeners) {
                        listener.onLoadMore();
                    }
                    canLoadMore = false;
                }
            }
        });
    }


    /**
     * Throws IllegalArgumentException if the layout manager or adapter is missing, so both must be
     * set before the list can scroll. It returns true only at the end of the list, when more data
     * exists and nothing is loading.
     */
    private boolean shouldLoadMore() {
        if (layoutManager == null || adapter == null) {
            throw new IllegalArgumentException("please set layout manager and adapter.");
        }
        int visibleItemCount = layoutManager.getChildCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        Log.i("XPJ", "lastVisibleItemPosition     visibleItemCount  " + visibleItemCount + " totalItemCount " + totalItemCount);
        // For example, with 20 items the last visible position must be 19 or higher; an empty list
        // gives -1 >= -1, which also counts as the end.
        if (lastVisibleItemPosition >= totalItemCount - 1) {
            return hasMore && canLoadMore;
        }
        return false;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.i("XPJ", "onUIRefreshComplete");

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.i("XPJ", "onUIRefreshPrepare");

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.i("XPJ", "onUIRefreshBegin");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.i("XPJ", "onUIReset");
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        Log.i("XPJ", "onRefreshBegin  " + canLoadMore);
        // A pull that begins while a load-more is running does not notify the listeners.
        if (canLoadMore) {
            triggerRefresh();
        }

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // When the list is shown, a pull starts only if it cannot scroll further up, that is, it
        // is at the top. When the list is not visible, the flag alone decides.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            return pullEnabled && !recyclerView.canScrollVertically(-1);
        }
        return pullEnabled;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        Log.i("XPJ", "onUIPositionChange");
    }

    public interface PageLoadListener {
        void onLoadMore();

        void onPullRefresh();

    }

    public interface RefreshListener extends PageLoadListener {
        void onRefreshComplete();
    }

    public void addItemDecoration(@NonNull RecyclerView.ItemDecoration itemDecoration) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }


    public void addLoadListener(PageLoadListener v) {
        loadListeners.add(v);
    }

    /**
     * Ends both kinds of loading: sets the busy flag again, closes the refresh header, and
     * notifies only the listeners that also implement RefreshListener.
     */
    public void finishRefresh() {
        canLoadMore = true;
        refreshLayout.refreshComplete();
        for (PageLoadListener listener : loadListeners) {
            if (listener instanceof RefreshListener) {
                ((RefreshListener) listener).onRefreshComplete();
            }
        }
    }

    public PicBaseRefreshRecycleView(@NonNull Context context) {
        super(context);
        init();
    }

    public PicBaseRefreshRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public PicBaseRefreshRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Subclasses can override this to return another header; the object returned is also cast to
     * View in setIsSupportPullRefresh.
     */
    protected PtrUIHandler createRefreshHeader() {
        return new KekeRefreshLoadingHeader(getContext());
    }

    /**
     * Can also be called directly. It does nothing unless pull refresh is supported and no load is
     * running, and otherwise it clears the busy flag before notifying the listeners.
     */
    public void triggerRefresh() {
        if (pullRefreshSupported && canLoadMore) {
            canLoadMore = false;
            for (PageLoadListener listener : loadListeners) {
                listener.onPullRefresh();
            }
        }
    }

    public void setAdapter(BaseMultipleAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


    public void setIsSupportPullRefresh(boolean supported) {
        pullRefreshSupported = supported;
        if (pullRefreshSupported) {
            // The header is set as the layout's header view only when support is enabled; setting
            // false does not remove it.
            refreshLayout.setHeaderView((View) refreshHeader);
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Turning off clipping on the container and the list lets rows scroll through the bottom
     * padding, so the last row can rise above it while the padding stays visible.
     */
    public void setPaddingBottomAndNotClip(int padding) {
        container.setClipToPadding(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), padding);
    }


}
