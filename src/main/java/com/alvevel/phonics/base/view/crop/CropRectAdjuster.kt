package com.alvevel.phonics.base.view.crop

import android.graphics.RectF

/**
 * Moves the edges of the crop frame by a drag step, keeping the frame inside bounds and no
 * smaller than minSize on either side.
 */
object CropRectAdjuster {

    private val minSize: Float
        get() = dpToPx(48).toFloat()

    fun moveLeftEdge(rect: RectF, bounds: RectF, dx: Float, dy: Float) {
        rect.left = (rect.left + dx).coerceIn(bounds.left, maxOf(bounds.left, rect.right - minSize))
    }

    fun moveRightEdge(rect: RectF, bounds: RectF, dx: Float, dy: Float) {
        rect.right = (rect.right + dx).coerceIn(minOf(rect.left + minSize, bounds.right), bounds.right)
    }

    fun moveTopEdge(rect: RectF, bounds: RectF, dx: Float, dy: Float) {
        rect.top = (rect.top + dy).coerceIn(bounds.top, maxOf(bounds.top, rect.bottom - minSize))
    }

    fun moveBottomEdge(rect: RectF, bounds: RectF, dx: Float, dy: Float) {
        rect.bottom = (rect.bottom + dy).coerceIn(minOf(rect.top + minSize, bounds.bottom), bounds.bottom)
    }

    /**
     * Moves the whole frame, stopping at the bounds so its size never changes.
     */
    fun moveCropRect(rect: RectF, bounds: RectF, dx: Float, dy: Float) {
        var x = dx
        var y = dy
        if (rect.left + x < bounds.left) x = bounds.left - rect.left
        if (rect.right + x > bounds.right) x = bounds.right - rect.right
        if (rect.top + y < bounds.top) y = bounds.top - rect.top
        if (rect.bottom + y > bounds.bottom) y = bounds.bottom - rect.bottom
        rect.offset(x, y)
    }
}
