/*
 * Wires a pull-to-refresh list view to a QueryListAdapter and keeps the view's pull modes in step
 * with whether more pages exist. The constructor sets the adapter and a last-item-visible hook,
 * and setRefreshListeners supplies the refresh and load-more actions. replaceItems then swaps in a
 * page and widens or narrows the modes through finishRefresh, based on the query list's hasMore().
 */
package com.alvevel.phonics.base

import android.widget.ListView
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import com.alvevel.phonics.moments.model.Moment
import com.alvevel.phonics.ui.widget.queryview.MListView

class PullRefreshHelper(mRefreshView: MListView<*>, mBaseListAdapter: QueryListAdapter<*>) {

    private val listView: MListView<*> = mRefreshView
    private val adapter: QueryListAdapter<*> = mBaseListAdapter

    init {
        listView.setadapter(mBaseListAdapter)
        listView.setPullToRefreshOverScrollEnabled(false)

        listView.setOnLastItemVisibleListener(this::notifyLoadMore)
    }

    /**
     * Gates notifyLoadMore; it starts false, so reaching the last item loads nothing until the
     * flag becomes true.
     */
    private var hasMore = false
    private var loadMoreListener: ((PullToRefreshBase<ListView>?) -> Unit)? = null

    private fun notifyLoadMore() {
        if (hasMore) {
            loadMoreListener?.invoke(listView)
        }
    }

    /**
     * Adds or removes the pull-from-end direction and keeps pull-from-start as it is. With
     * load-more enabled, PULL_FROM_START becomes BOTH and MANUAL_REFRESH_ONLY becomes
     * PULL_FROM_END. With it disabled, BOTH becomes PULL_FROM_START and PULL_FROM_END becomes
     * MANUAL_REFRESH_ONLY. Any other mode is set back unchanged.
     */
    private fun setRefreshMode(enableLoadMore: Boolean) {
        var targetMode = listView.getMode()
        if (enableLoadMore) {
            when (targetMode) {
                PullToRefreshBase.Mode.PULL_FROM_START -> {
                    targetMode = PullToRefreshBase.Mode.BOTH
                }
                PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY -> {
                    targetMode = PullToRefreshBase.Mode.PULL_FROM_END
                }
                else -> {}
            }
        } else {
            when (targetMode) {
                PullToRefreshBase.Mode.BOTH -> {
                    targetMode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                PullToRefreshBase.Mode.PULL_FROM_END -> {
                    targetMode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY
                }
                else -> {}
            }
        }
        listView.setMode(targetMode)
    }

    /**
     * Adds to the adapter's backing list without notifying the view; call notifyDataChanged
     * afterwards, as replaceItems does.
     */
    fun <T> appendItems(items: List<T>) {
        (adapter.getItems() as? MutableList<T>)?.addAll(items)
    }

    fun clearItems() {
        adapter.getItems().clear()
    }

    /**
     * The refresh indicator is closed and the modes updated first; then the list is cleared,
     * refilled and the adapter notified once.
     */
    fun <T> replaceItems(list: List<T>) {
        adapter.getQueryList().apply {
            hasMore = this.hasMore()
            finishRefresh(this.hasMore())

            clearItems()
            appendItems(list)
            notifyDataChanged()
        }
    }

    fun getCount(): Int {
        return adapter.getCount()
    }

    fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    fun finishRefresh(enableLoadMore: Boolean) {
        listView.onRefreshComplete()
        setRefreshMode(enableLoadMore)
    }

    /**
     * Removes the first item equal to moment, if present, and refreshes the list.
     */
    fun removeItem(moment: Moment) {
        adapter.getItems().remove(moment)
        notifyDataChanged()
    }

    fun setRefreshListeners(
        refresh: (PullToRefreshBase<ListView>?) -> Unit,
        loadMoreListener: ((PullToRefreshBase<ListView>?) -> Unit)?
    ) {
        this.loadMoreListener = loadMoreListener
        // The same load-more action serves both a pull-up gesture, through RefreshListenerAdapter,
        // and last-item visibility, through notifyLoadMore.
        this.listView.setOnRefreshListener(
            RefreshListenerAdapter(
                refresh,
                loadMoreListener
            )
        )
    }

    class RefreshListenerAdapter(
        private val refresh: (PullToRefreshBase<ListView>?) -> Unit,
        private val loadMore: ((PullToRefreshBase<ListView>?) -> Unit)?
    ) : PullToRefreshBase.OnPullRefreshListener<ListView> {
        override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
            refresh.invoke(refreshView)
        }

        override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
            loadMore?.invoke(refreshView)
        }
    }
}
