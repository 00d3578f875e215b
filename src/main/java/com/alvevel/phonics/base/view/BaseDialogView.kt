/*
 * Inflates a shared dialog layout into this RelativeLayout and lets callers attach listeners to
 * its positive and negative buttons, which are found by id through a per-instance view cache.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds

open class BaseDialogView @JvmOverloads constructor(
    context: Context,
        attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var viewCache:MutableMap<Int,View> = mutableMapOf()

    init {
        inflate(context, LayoutRes2.dlg_base_layout,this)
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun setButtonListeners(
        positiveListener: OnClickListener,
        negativeListener: OnClickListener
        )
    {
        (getCachedView(ViewIds.positive) as MTextView).setOnClickListener(positiveListener)
        (getCachedView(ViewIds.negative) as MTextView).setOnClickListener(negativeListener)
    }

    open fun getCachedView(id: Int): View? {
        // getOrPut runs the lambda only on a miss, and its return exits with null. Ids without a
        // view are therefore never stored and are searched again on the next call.
        return viewCache.getOrPut(id, { findViewById(id) ?: return null })
    }
}
