package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView

class QuizBookRecyclerView@JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : PageOffsetRefreshRecyclerView(context, attrs) {

    override fun initLayoutManager(mRec: RecyclerView?) {
        mRec?.run {
            // Two-column vertical staggered grid, so cards of different heights pack without row
            // gaps.
            this.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
    }

    /**
     * The base list keeps an empty page that shows when there is no data; true keeps it, false
     * takes its content away so nothing shows over an empty list.
     */
    fun enableEmptyView(enable: Boolean) {
        if (!enable) {
            emptyGroup?.removeAllViews()
        }
    }
}
