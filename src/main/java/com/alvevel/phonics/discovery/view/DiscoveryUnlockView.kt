/*
 * Recycler view that plugs a 12-span GridLayoutManager into PageOffsetRefreshRecyclerView's
 * initLayoutManager hook.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView

class DiscoveryUnlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    PageOffsetRefreshRecyclerView(context, attrs) {
    override fun initLayoutManager(view: RecyclerView?) {
        // Without a SpanSizeLookup each item spans 1, so rows hold 12 items.
        val manager =GridLayoutManager(view?.context, 12)
        // A null view gets no manager.
        view?.layoutManager = manager

    }
}
