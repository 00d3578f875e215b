/*
 * Offset-based paging on top of the page-index list. onRequestPage hands the current pageOffset to
 * a listener. Before delivering a page, the caller reports the next offset and whether more data
 * exists through setPageOffset. hasMore is overridden to return offsetHasMore, so the page-size
 * check in onRefreshData no longer decides when paging ends.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 列表 根据偏移量 分页
 */
public class PageOffsetRefreshRecyclerView extends BaseRefreshRecyclerView {

    public PageOffsetRefreshRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PageOffsetRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageOffsetRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //reset 的时候，数据会从头开始请求。
    //通过设置 pageOffset 和 lastPageOffset  ，当网络失败时进行 reset。第一页数据请求失败后进行 reset 重新请求第一页。pageOffset 重置为 0
    //当其他页数据请求失败时进行 reset，pageOffset 重置为 offset的上一页offset，重新请求数据。
    protected long pageOffset;//offset是从几开始
    protected long lastPageOffset;//上次的offset
    protected boolean offsetHasMore;// 是否有更多
    protected PageOffsetDataListener offsetDataListener;

    @Override
    protected in.srain.cube.views.ptr.PtrUIHandler createHeaderView() {
        return new KekeRefreshLoadingHeader(getContext());
    }

    /**
     * Saves the offset, then zeroes it before the base reset requests page 0, so a failed first
     * page can roll back.
     */
    @Override
    public synchronized void resetState() {
        lastPageOffset = pageOffset;
        pageOffset = 0;
        super.resetState();
    }

    /**
     * Mirrors the page-index rollback. Example: at offset 40, a reset stores 40 and sets 0; if
     * that request fails while data is still shown, the offset returns to 40.
     */
    @Override
    public void showLoadError() {
        super.showLoadError();
        if (pageOffset == 0 && !isEmptyData()) {
            pageOffset = lastPageOffset;
        }
    }

    /**
     * Must be called before onRefreshData for the new offset and hasMore to apply. Each call
     * shifts the previous offset into lastPageOffset.
     */
    public void setPageOffset(long pageOffset, boolean offsetHasMore) {
        this.lastPageOffset = this.pageOffset;
        this.pageOffset = pageOffset;
        this.offsetHasMore = offsetHasMore;
    }

    public void setOnPageOffsetDataAcquireListener(PageOffsetDataListener offsetListener) {
        this.offsetDataListener = offsetListener;
    }

    public interface PageOffsetDataListener {
        void onPageOffsetAcquire(PageOffsetRefreshRecyclerView recyclerView, long pageOffset);
    }

    /**
     * Passes the stored offset, not the page index, to the listener.
     */
    @Override
    public void onRequestPage(int pageIndex) {
        super.onRequestPage(pageIndex);
        try {
            if (null != offsetDataListener) {
                offsetDataListener.onPageOffsetAcquire(this, pageOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean hasMore() {
        return offsetHasMore;
    }
}
