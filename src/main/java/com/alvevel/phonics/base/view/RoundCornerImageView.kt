/*
 * After the image's normal drawing, draws coverDrawable over the whole view, with a corner radius
 * from roundValue or else half the view's height.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.obvalia.utils.extension.dpToPx
import kotlin.jvm.JvmOverloads

open class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var roundValue : Float? = null

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
    }

    val coverDrawable = RoundedRectDrawable(dpToPx(6).toFloat())

    protected open fun drawCover(canvas: Canvas){
        canvas?.let { draw ->
            draw.save()
            // This is recomputed on every draw, so the 6 dp radius set at construction is always
            // replaced; with roundValue null and a height of 80 px, the radius is 40.
            coverDrawable.cornerRadius = roundValue ?: (height / 2f)
            coverDrawable.setBounds(0, 0, width, height)
            coverDrawable.draw(draw)
            draw.restore()
        }
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCover(canvas)
    }

    fun setPaddingAll(value: Int) {
        setPadding(value, value, value, value)
    }
}
