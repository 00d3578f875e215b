package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView

/**
 * This class is open so subclasses can override initLayoutManager. It adds nothing of its own.
 */
open class DiscoveryLineaerRecyclerView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : PageOffsetRefreshRecyclerView(context, attrs) {
}
