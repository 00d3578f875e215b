/*
 * Builds the error hint panel: a LinearLayout with a white background and 16 dp padding on every
 * side that inflates widget_view_err into itself and stacks its children vertically, centered
 * horizontally. Each of the three constructors repeats the same setup, so the view looks the same
 * whether it is built in code or inflated from XML. Any change to that setup has to be made in all
 * three.
 */
package com.obvalia.widget.errview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import network.error.Layouts
import lib.ui.util.density.DensityUtils

/***
 * 错误提示View
 */
class ErrView : LinearLayout {
    constructor(context: Context) : super(context) {
        setPadding(
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16)
        )
        setBackgroundColor(Color.WHITE)
        // Passing this as the root attaches the inflated children directly to this layout rather
        // than returning a separate view.
        inflate(getContext(), Layouts.widget_view_err, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setPadding(
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16)
        )
        setBackgroundColor(Color.WHITE)
        inflate(getContext(), Layouts.widget_view_err, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setPadding(
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16),
            DensityUtils.dpToPx(this, 16)
        )
        setBackgroundColor(Color.WHITE)
        inflate(getContext(), Layouts.widget_view_err, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }
}
