/*
 * A RatioImageView that paints a translucent cover over its image. The cover is a gradient
 * drawable with the same color at both ends, which gives a flat tint. It is drawn after the image
 * whenever drawCover is true, its bounds follow the view size, and setCorner rounds its corners.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.alvevel.phonics.base.R

class MaskedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RatioImageView(context, attrs, defStyleAttr) {
    private var maskDrawable =
        GradientBackgroundDrawable(GradientDrawable.Orientation.BL_TR).apply {
            setGradientColors(
                resources.getColor(R.color.c_63000000),
                resources.getColor(R.color.c_63000000)
            )
        }
    private val maskBounds = Rect()
    var drawCover = true

    /**
     * Drawing after super.onDraw places the mask on top of the image instead of beneath it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawCover) {
            maskDrawable.draw(canvas)
        }
    }

    /**
     * The reused Rect is reset on every size change, so the mask always covers exactly the view's
     * full area.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        maskBounds.set(0, 0, width, height)
        maskDrawable.bounds = maskBounds
    }

    fun setCorner(corner: Float) {
        maskDrawable.cornerRadius = corner
    }
}
