/*
 * Paints the area outside a rounded rectangle, white by default, so that drawn over content it
 * covers everything beyond the rounded corners. The path is rebuilt only in setBounds, and draw
 * just fills it. Intrinsic size reports the last bounds, so it is 0 before setBounds is called.
 */
package com.alvevel.phonics.base.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedRectDrawable(var cornerRadius: Float) : Drawable() {
    private var radii: FloatArray? = null
    val paint: Paint = Paint()
    private val bounds = RectF()
    private var path = Path()

    init {
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        // The inverse fill covers what lies outside the rounded rect within the canvas clip, not
        // the rect itself.
        path.fillType = Path.FillType.INVERSE_EVEN_ODD
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height().toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width().toInt()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        bounds.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        path.reset()
        // Per-corner radii are used when set; otherwise cornerRadius applies to every corner.
        // Changing cornerRadius later has no effect until the bounds are set again.
        radii?.run {
            path.addRoundRect(bounds, this, Path.Direction.CCW)
        } ?: let {
            path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW)
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
