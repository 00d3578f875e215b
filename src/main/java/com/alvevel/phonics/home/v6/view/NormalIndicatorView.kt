/*
 * Banner indicator that draws one dot per page and colours the current page's dot with
 * activeColor. All geometry comes from the view size: radius is half the height, and dot centres
 * are twice the height apart. The whole row is centred horizontally.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.alvevel.business.widget.banner.BannerIndicator

class NormalIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) , BannerIndicator{

    private var width : Int = 0
    private var radius = 0f
    private var spacing = 0f
    private var currentIndex = 0
    var activeColor = Color.WHITE
    var inActiveColor = Color.parseColor("#7ADBDBDB")
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Used for drawing until updateIndicator supplies the real count.
     */
    private var count = 6
    /**
     * Invalidates so the dots are redrawn with the new page and count.
     */
    override fun updateIndicator(currentIndex: Int, count: Int) {
        this.currentIndex = currentIndex
        this.count = count
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (null == canvas){
            return
        }
        // With zero or one page, nothing is drawn.
        if (count <= 1){
            return
        }
        //计算起始位置
        var left = (width - ((count - 1) * spacing)) / 2
        // For example, width 200 and height 10 give radius 5 and spacing 20. With 3 dots, left is
        // (200 - 40) / 2 = 80, so the centres sit at 80, 100 and 120.
        for (i in 0 until count){
            paint.color = if (i == currentIndex) activeColor else inActiveColor
            canvas.drawCircle(spacing * i + left , radius , radius , paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        radius = h / 2f
        spacing = (h * 2).toFloat()
    }
}
