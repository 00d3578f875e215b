/*
 * Configures an MfwRecyclerView for a refreshable list page. It adds a white-to-background
 * gradient image below the header and brings the inner list in front of it. Pull-to-refresh and
 * error-view clicks both call the same callback. Load-more is turned off, and the list gets a
 * vertical linear layout with the given adapter.
 */
package com.alvevel.phonics.base.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvevel.phonics.base.R
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getColor2
import com.obvalia.utils.extension.newRelativeLayoutParamsWeighted
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.extension.setPaddingTopDp
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import com.obvalia.widget.recyclerview.MfwRecyclerView

object RecyclerViewExtensions {

    /**
     * Forwards pull-to-refresh to the callback. loadMore is left empty because setupRecyclerView
     * turns load-more off.
     */
    private class RefreshListener(private val refreshBaseCB: () -> Unit) : MfwRecyclerView.OnMfwRecyclerViewPullListener {
        override fun onRefresh() {
            refreshBaseCB()
        }

        override fun loadMore() {
        }
    }

    fun MfwRecyclerView.setupRecyclerView(fastRecyclerViewAdapter: FastRecyclerViewAdapter, refreshBaseCB: () -> Unit) {
        this.addView(ImageView(context).apply {
            val lp2 = newRelativeLayoutParamsWeighted(height = dpToPx(200))
            lp2.addRule(RelativeLayout.BELOW, R.id.mfwrecyclerview_head_view)
            layoutParams = lp2
            val gradient = GradientBackgroundDrawable(GradientDrawable.Orientation.TOP_BOTTOM)
            gradient.setGradientColors(Color.WHITE, getColor2(R.color.common_activity_bg))
            setImageDrawable(gradient)
        })
        // The gradient is added last, so it would draw over the list unless the list is moved to
        // the front.
        this.bringChildToFront(getmRecyclerView())

        setOnMfwRecyclerViewPullListener(RefreshListener(refreshBaseCB))

        setOnErrorViewClickListener { refreshBaseCB() }

        getmRecyclerView()?.apply {
            // With clipToPadding off, items scroll through the 5 dp top and bottom padding instead
            // of being cut off at it.
            clipToPadding = false
            setPaddingTopDp(5)
            setPaddingBottom(dpToPx(5))
        }

        setLoadMoreAble(false)

        setLayoutManager(LinearLayoutManager(context))
        setAdapterWithNoData(fastRecyclerViewAdapter, false)
    }
}
