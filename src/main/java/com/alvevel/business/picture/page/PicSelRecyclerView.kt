/*
 * Sets up the picture-selection list as a grid and hands page loads to the registered page loader.
 */
package com.alvevel.business.picture.page

import screen.LayoutConfig
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.obvalia.utils.DeviceUtils
import com.obvalia.utils.AppContextHolder

/**
 * 图片选择的RecyclerView
 */
class PicSelRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PageOffsetRefreshRecyclerView(context, attrs) {

    override fun configureGrid(recyclerView: RecyclerView?) {
        // Large screens get 6 columns and others get 4.
        val spanCount = if (LayoutConfig.isLargeScreen()) 6 else 4
        val layoutManager = GridLayoutManager(recyclerView?.context, spanCount)
        recyclerView?.layoutManager = layoutManager
        val padding = DeviceUtils.dp2px(2f, AppContextHolder.getContext())
        recyclerView?.setPadding(padding, padding, padding, padding)
        // With both clipping flags off, items can draw into the 2dp padding instead of being cut
        // at its edge.
        recyclerView?.clipChildren = false
        recyclerView?.clipToPadding = false
    }

    override fun loadPage(page: Int) {
        try {
            // Loader exceptions are printed rather than thrown, so a failed page load does not
            // escape. If no loader is set, nothing happens.
            onPageLoader?.onLoadPage(this, page)
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }
}
