/*
 * Gives every grid item the same offset on all four sides through getItemOffsets.
 */
package com.alvevel.phonics.home.v5.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpaceItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Starts at 0 and nothing in this class changes it, so each offset is 0 px.
     */
    private var spacing = 0;

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = spacing;
        outRect.top = spacing;
        outRect.left = spacing;
        outRect.bottom = spacing;
    }

}
