package com.alvevel.phonics.base.view.crop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Places the bitmap of a crop view: centred in the padded area, scaled to fit inside it
 * (fitInside) or to fill it. imageRect is where the whole image is drawn (content coordinates),
 * visibleRect the part of it that lies in the padded area.
 */
class CropImageHelper(private val view: SimpleDrawerView) {

    val imageRect = RectF()
    val visibleRect = RectF()
    var fitInside = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    var bitmap: Bitmap? = null
        set(value) {
            field = value
            updateMatrix()
            view.invalidate()
        }

    fun updateMatrix() {
        val bmp = bitmap
        val left = view.paddingLeft.toFloat()
        val top = view.paddingTop.toFloat()
        val w = (view.width - view.paddingLeft - view.paddingRight).toFloat()
        val h = (view.height - view.paddingTop - view.paddingBottom).toFloat()
        if (bmp == null || bmp.width == 0 || bmp.height == 0 || w <= 0 || h <= 0) {
            imageRect.setEmpty()
            visibleRect.setEmpty()
            return
        }
        val sx = w / bmp.width
        val sy = h / bmp.height
        val scale = if (fitInside) Math.min(sx, sy) else Math.max(sx, sy)
        val dw = bmp.width * scale
        val dh = bmp.height * scale
        imageRect.set(left + (w - dw) / 2, top + (h - dh) / 2, left + (w + dw) / 2, top + (h + dh) / 2)
        visibleRect.set(imageRect)
        if (!visibleRect.intersect(left, top, left + w, top + h)) {
            visibleRect.setEmpty()
        }
    }

    /**
     * Draws the image into imageRect; with outline a thin white frame marks its edge.
     */
    fun draw(canvas: Canvas, outline: Boolean) {
        val bmp = bitmap ?: return
        if (imageRect.isEmpty) {
            updateMatrix()
        }
        canvas.drawBitmap(bmp, null, imageRect, paint)
        if (outline) {
            val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            outlinePaint.style = Paint.Style.STROKE
            outlinePaint.color = Color.WHITE
            canvas.drawRect(imageRect, outlinePaint)
        }
    }
}
