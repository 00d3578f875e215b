/*
 * Draws a pill-shaped progress fill over the inherited background. The left cap is a circular
 * segment, the middle is a rectangle, and the right cap is a half-circle minus the unreached
 * segment. Progress is stored in pixels as maxWidth times the fraction, and each draw clamps it to
 * maxWidth.
 */
package com.alvevel.phonics.base.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

class ArcProgressDrawable(width: Int, height: Int) : GradientBackgroundDrawable(width, height) {
    var maxWidth = 0f
    var height = 0f
    var radius = 40f
    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
    }
    private val bounds = RectF()
    private val leftPath = Path()
    private val rightPath = Path()

    fun setArcColor(color: Int) {
        paint.color = color
    }

    fun setProgress(fraction: Float) {
        progress = maxWidth * fraction
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        leftPath.reset()
        rightPath.reset()
        if (progress > maxWidth)
            progress = maxWidth
        bounds.set(0f, 0f, height, height)
        var offset = if (progress > radius) radius else progress
        // The arc closes on its chord, so it fills a segment as deep as offset. An offset of 0
        // gives 0° and nothing shows; an offset equal to radius gives 90°, which is the whole left
        // half.
        val degree = Math.toDegrees(Math.acos((radius - offset).toDouble() / radius))

        //绘制圆弧
        canvas.drawArc(bounds, (180 - degree).toFloat(), 2 * degree.toFloat(), false, paint)

        //绘制直线
        if (progress > radius)
            canvas.drawRect(radius, 0f, if (progress > maxWidth -radius) maxWidth - radius else progress, height, paint)

        if (progress > maxWidth - radius) {
            bounds.set(maxWidth - radius*2, 0f, maxWidth, height)
            offset = maxWidth - progress
            val degree1 = Math.toDegrees(Math.acos((radius - offset).toDouble() / radius))

            leftPath.addArc(bounds, -90f, 180f)
            // degree1 is 0 when progress reaches maxWidth, so the full half is drawn; otherwise
            // XOR cuts the unreached segment out of it.
            if (degree1 != 0.0) {
                rightPath.addArc(bounds, (0 - degree1).toFloat(), 2 * degree1.toFloat())
                leftPath.op(rightPath, Path.Op.XOR)
            }
            canvas.drawPath(leftPath, paint)
        }
    }
}
