/*
 * Adds spacing at the ends of a RecyclerView list. The first item gets the top and left offsets,
 * the last item gets the bottom and right offsets, and every other item gets none.
 */
package com.alvevel.phonics.base.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.media.ScreenUtils2
import com.obvalia.utils.AppContextHolder

class NormalItemDecoration constructor(
    left: Int = 0,
    right: Int = 0,
    top: Int = 0,
    bottom: Int = 0
) : RecyclerView.ItemDecoration() {

    private var topOffset: Int = top
    private var bottomOffset: Int = bottom
    private var leftOffset: Int = left
    private var rightOffset: Int = right


    init {
        // The constructor values are treated as dp and converted to pixels here using the
        // application context, replacing the raw values the properties started with.
        this.topOffset = ScreenUtils2.dpToPx(top, AppContextHolder.getContext())
        this.bottomOffset = ScreenUtils2.dpToPx(bottom, AppContextHolder.getContext())
        this.leftOffset = ScreenUtils2.dpToPx(left, AppContextHolder.getContext())
        this.rightOffset = ScreenUtils2.dpToPx(right, AppContextHolder.getContext())
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = topOffset
            outRect.left = leftOffset
        } else {
            val adapter = parent.adapter
            // For example, with 5 items, position 4 matches because 4 + 1 == 5. With a single
            // item, position 0 takes the first branch, so it gets no bottom or right offset.
            if (adapter != null && position + 1 == adapter.itemCount) {
                outRect.bottom = bottomOffset
                outRect.right = rightOffset
            }
        }
    }
}
