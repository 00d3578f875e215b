/*
 * A detail list that reuses the discovery list's behaviour but lays its items out on a grid.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DiscoveryDetailRecyclerView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : DiscoveryLineaerRecyclerView(context, attrs) {

    override fun initLayoutManager(recyclerView: RecyclerView?) {
        // A null recyclerView leaves no manager assigned.
        val mgr = GridLayoutManager (recyclerView?.context, 12) // spanCount 就是 12
        recyclerView?.layoutManager = mgr
    }
}
