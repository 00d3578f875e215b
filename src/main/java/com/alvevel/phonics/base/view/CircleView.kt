/*
 * Draws a progress ring whose arc grows with the time since start and completes a circle after
 * maxRecordDuration. start posts a runnable that recomputes the sweep, redraws and reposts itself
 * on each pass. This repeats until stop removes it and hides the view.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.alvevel.phonics.base.extension.nowMillis
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.parseColor

class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    var startTime = 0L

    // Time for one full circle, in the same unit as nowMillis()
    var maxRecordDuration: Int = 10000

    val oval: RectF = RectF()

    private var startAngle = 0f

    private var sweepAngle = 0f

    var strokeWidth = dpToPx(4).toFloat()

    /**
     * Computed once from the initial strokeWidth, so later changes to strokeWidth update neither
     * this value nor the paint.
     */
    val halfStrokeWidth = strokeWidth / 2

    val runnable: Runnable = Runnable { tick() }

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#FF5534".parseColor() // was "": an empty colour throws, so no record button could show
        strokeWidth = this@CircleView.strokeWidth
        style = Paint.Style.STROKE
    }

    fun start() {
        visibility = View.VISIBLE
        startTime = nowMillis()
        scheduleTick()
    }

    private fun tick() {
        // Example: 2500 elapsed of 10000 gives 90 degrees. Past 360 the sweep becomes 0, and since
        // startTime is not reset it stays 0 on every later tick until start is called again.
        sweepAngle = ((nowMillis() - startTime) / maxRecordDuration.toFloat()) * 360
        if (sweepAngle > 360) {
            sweepAngle = 0f
        }
        invalidate()
        scheduleTick()
    }

    fun stop() {
        removeCallbacks(runnable)
        visibility = View.INVISIBLE
        startTime = nowMillis()
        sweepAngle = 0f
        invalidate()
    }

    fun scheduleTick() {
        post(runnable)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the whole line inside the padded area.
        oval.left = paddingLeft + halfStrokeWidth
        oval.top = paddingTop + halfStrokeWidth
        oval.right = width - paddingRight - halfStrokeWidth
        oval.bottom = height - paddingBottom - halfStrokeWidth
        canvas!!.drawArc(oval, startAngle, sweepAngle, false, paint)
    }
}
