package com.alvevel.phonics.ui.widget

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

/**
 * Fades the rows of a vertical list as they near its top edge: a row inside the top fadeRatio of
 * the list is drawn with alpha growing from 0 at the edge to 1 at the end of that band, so old
 * comments scroll out softly.
 */
class RecTopLinearAlphaItemDecoration(private val fadeRatio: Float = 0.4f) : RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val band = parent.height * fadeRatio
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.top + child.translationY
            child.alpha = if (band <= 0f || top >= band) 1f else (top / band).coerceIn(0f, 1f)
        }
    }
}
