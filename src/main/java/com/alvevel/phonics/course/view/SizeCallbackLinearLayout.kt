/*
 * Forwards each size change of this LinearLayout to one optional callback, after the base class
 * has handled the change.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SizeCallbackLinearLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Only one listener is kept; assigning a new one replaces the old one.
     */
    var callback: SizeChangedCallback? = null


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        callback?.onSizeChanged2(w, h)
    }

    interface SizeChangedCallback {
        fun onSizeChanged2(width: Int, height: Int)
    }
}
