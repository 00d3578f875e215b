package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem

/**
 * This class is open so subclasses can override initLayoutManager. It adds the call forms of
 * DiscoveryFragment over the base list.
 */
open class DiscoveryLineaerRecyclerView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : PageOffsetRefreshRecyclerView(context, attrs) {

    /** The base list always has its empty view; false takes it away. */
    fun setEmptyViewEnabled(enabled: Boolean) {
        if (!enabled) getEmptyGroup().removeAllViews()
    }

    /** Loads again from the first page. */
    fun refresh() = resetState()

    /** Shows these rows in place of the ones on screen. */
    fun setItems(items: List<RecyclerItem<*>>) = onRefreshData(items)

    /** Ends the load of one page: the next request starts at [offset], or none when [hasMore] is false. */
    fun notifyLoadFinished(offset: Int, hasMore: Boolean) = setPageOffset(offset.toLong(), hasMore)
}
