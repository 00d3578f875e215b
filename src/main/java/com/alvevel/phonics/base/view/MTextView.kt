/*
 * An AppCompatTextView whose setters each return the view itself, so styling can be written as one
 * chain, such as withText(s).withTextSize(16). The class is open so it can be subclassed.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

open class MTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    fun withBackgroundRes(@DrawableRes backgroundRes: Int): MTextView {
        setBackgroundResource(backgroundRes)
        return this
    }

    /**
     * The argument is a color resource id, not an ARGB value, and it is resolved through resources
     * before being applied.
     */
    fun withTextColor(color: Int): MTextView {
        val color = resources.getColor(color)
        setTextColor(color)
        return this
    }

    /**
     * Size is in density-independent units, so 16 gives 16dp, scaled by the screen density.
     */
    fun withTextSize(dp: Int): MTextView {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat())
        return this
    }

    fun withText(text: String): MTextView {
        setText(text)
        return this
    }
}
