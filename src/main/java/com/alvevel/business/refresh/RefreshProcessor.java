package com.alvevel.business.refresh;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When set on the list, this replaces the built-in bottom check; hasMore and readyToLoad still
 * gate loading.
 */
public interface RefreshProcessor {

    /**
     * 是否可以加载更多
     * @param layoutManager recyclerview 的 layoutManager
     * @return true 可以加载更多
     *         false 不可以加载更多
     */
    boolean canLoadMore(RecyclerView.LayoutManager layoutManager);
}
