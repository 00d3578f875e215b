/*
 * RecyclerView decoration that adds spacing only at the ends of the list. The adapter's first item
 * gets the top and left offsets, its last item the bottom and right offsets, and middle items
 * none.
 */
package com.alvevel.crazyquiz.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NormalItemDecoration(private var left: Int = 0,
                           private var right: Int = 0,
                           private var top: Int = 0,
                           private var bottom: Int = 0) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)

        // first item gets the top/left spacing, last item the bottom/right spacing
        when (position) {
            // With a single item, position 0 is also the last, and this branch wins, so only top
            // and left are applied.
            0 -> {
                outRect.top = top
                outRect.left = left
            }
            parent.adapter?.itemCount?.minus(1) -> {
                outRect.bottom = bottom
                outRect.right = right
            }
        }

    }
}
