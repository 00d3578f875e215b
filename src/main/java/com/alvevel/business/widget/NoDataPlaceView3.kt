/*
 * Empty-state placeholder inflated from a fixed layout that exposes its content text view so
 * callers can set the message.
 */
package com.alvevel.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import network.error.R

class NoDataPlaceView3 @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attributes, defStyle) {
    private val tvContent: TextView

    init {
        val view = inflate(context, R.layout.empty_no_data_view_3, this)
        tvContent = view.findViewById(R.id.tv_content)
    }

    /**
     * Returns the same view held since construction, so callers change its text or style directly.
     */
    fun getTvContent(): TextView = tvContent
}
