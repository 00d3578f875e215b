/*
 * An image view that paints a rounded-rectangle cover drawable on top of its content after the
 * normal image draw. The cover's radius is recomputed on each draw, from roundValue when set and
 * otherwise from half the current height, so size changes are followed.
 */
package com.alvevel.phonics.ui.widget.base

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alvevel.phonics.base.view.RoundedRectDrawable
import com.obvalia.utils.extension.dpToPx

open class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * The 6dp radius given here is overwritten in drawRoundCover before every draw.
     */
    val coverDrawable = RoundedRectDrawable(dpToPx(6).toFloat())

    /**
     * A new value applies on the next draw; setting it does not invalidate the view.
     */
    var roundValue: Float? = null

    // Without an explicit round value the corners are half the height (pill shape)
    protected open fun drawRoundCover(canvas: Canvas) {
        coverDrawable.cornerRadius = roundValue ?: (height / 2f)
        coverDrawable.setBounds(0, 0, width, height)
        coverDrawable.draw(canvas)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after super.onDraw so the cover sits over the image. For example, a 40px-tall view
        // with no roundValue gets 20px corners.
        drawRoundCover(canvas)
    }

    fun setPaddingAll(value: Int) = setPadding(value, value, value, value)
}
