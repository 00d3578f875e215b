/*
 * Shows a menu popup below an anchor view, shifted left so that the arrow drawn in the container's
 * background sits under the anchor's centre. The constructor sets up the content, size and touch
 * behaviour once. showDropDownWithArrow then measures the content and derives the horizontal
 * offset from the container's measured width.
 */
package com.alvevel.business.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.media.ScreenUtils2
import network.error.R

open class ArrowPopupWindow(private val context: Context) : PopupWindow() {
    private var containerLayout: FrameLayout? = null

    init {
        contentView = View.inflate(context, R.layout.window_more_menu, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        containerLayout = contentView?.findViewById(R.id.llContainer)
    }


    fun showDropDownWithArrow(anchor: View) {
        // The content must be measured first, because the container's measuredWidth is zero until
        // a measure pass has run.
        contentView?.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The container width minus half the anchor width minus 19.5dp. For example, a 200px
        // container, a 40px anchor and 39px (19.5dp at density 2) give 141, which is passed
        // negated as the x offset.
        val startX: Int =
                containerLayout!!.measuredWidth - anchor.width/2 - (ScreenUtils2.dpToPx(
                        19.5f,
                        context
                ))
        containerLayout?.setBackgroundResource(R.drawable.bg_window_pop_down)
        animationStyle = R.style.windowPopDown
        showAsDropDown(anchor, -startX, 0)

    }
}
