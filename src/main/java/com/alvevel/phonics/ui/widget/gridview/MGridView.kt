/*
 * Wraps a pull-to-refresh grid so that pull gestures and reaching the end of the grid reach one
 * RefreshLoadMoreListener. Pull-down maps to onRefresh. Pull-up and the last-item-visible callback
 * both map to onLoadMore, so a listener can get onLoadMore from either source. The refresh mode is
 * switched through a view found by id, and a small per-id cache holds the results of those
 * lookups.
 */
package com.alvevel.phonics.ui.widget.gridview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.cydevex.ui.widget.list.HeaderGridView
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase.Mode.BOTH
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_END
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridView
import com.alvevel.phonics.R

class MGridView : PullToRefreshGridView {
    /**
     * Read each time an event fires, so it can be set or replaced after construction; while it is
     * null, events are dropped.
     */
    var refreshLoadMoreListener: RefreshLoadMoreListener? = null
    /**
     * Keyed by resource id; nothing in this class ever removes an entry.
     */
    private val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<HeaderGridView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<HeaderGridView>) {
                refreshLoadMoreListener?.onRefresh()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<HeaderGridView>) {
                refreshLoadMoreListener?.onLoadMore()
            }

        })
        setOnLastItemVisibleListener { notifyLoadMore() }
    }

    private fun notifyLoadMore() {
        refreshLoadMoreListener?.onLoadMore()
    }

    // Enables or disables pulling from the end while keeping the pull-from-start setting
    fun updateRefreshMode(refresh: Boolean?) {
        // A null argument leaves the mode untouched.
        refresh ?: return
        // Reads the mode of the view with id gridView, which findViewById also matches when this
        // view itself has that id; the cast throws if that view is not an MGridView.
        var mode = (findViewCached(R.id.gridView) as MGridView).mode
        // Example: true turns PULL_FROM_START into BOTH, false turns BOTH back into
        // PULL_FROM_START, and a mode not listed in a branch is kept as it is.
        mode = if (refresh) {
            if (PULL_FROM_START == mode) {
                BOTH
            } else if (MANUAL_REFRESH_ONLY == mode) {
                PULL_FROM_END
            } else {
                mode
            }
        } else {
            if (BOTH == mode) {
                PULL_FROM_START;
            } else if (PULL_FROM_END == mode) {
                MANUAL_REFRESH_ONLY;
            } else {
                mode
            }
        }
        (findViewCached(R.id.gridView) as MGridView).mode = mode;
    }


    fun refresh() {
        setRefreshing()
    }

    /**
     * Only successful lookups are stored; a null result is not cached, so a missing id is searched
     * again on every call.
     */
    fun findViewCached(resId: Int): View? {
        var cachedView = viewCache[resId]
        if (cachedView == null) {
            cachedView = findViewById(resId)
            if (cachedView != null) {
                viewCache[resId] = cachedView
            } else {
                cachedView = null
            }
        }
        return cachedView
    }

    interface RefreshLoadMoreListener {
        fun onRefresh()

        fun onLoadMore();
    }
}
