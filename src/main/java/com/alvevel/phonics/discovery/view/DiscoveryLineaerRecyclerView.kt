package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView

/**
 * This class is open so subclasses can override initLayoutManager. It adds setEmptyViewEnabled
 * (DiscoveryFragment's call).
 */
open class DiscoveryLineaerRecyclerView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : PageOffsetRefreshRecyclerView(context, attrs) {

    /** The base list always has its empty view; false takes it away. */
    fun setEmptyViewEnabled(enabled: Boolean) {
        if (!enabled) getEmptyGroup().removeAllViews()
    }
}
