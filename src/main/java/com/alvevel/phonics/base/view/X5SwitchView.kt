/*
 * Inflates a two-button dialog layout that wraps its content, and lets callers attach click
 * listeners to its positive and negative buttons. The buttons are found through a view cache keyed
 * by id.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.base.R

class X5SwitchView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : RelativeLayout(context, attrs, defStyleAttr) {

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Constructor for creating the view in code. The primary constructor needs all three arguments
     * because it has no defaults or JvmOverloads.
     */
    constructor(context: Context) : this(context, null, 0)

    init {
        inflate(context, R.layout.dlg_x5_switch, this)
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = lp
    }

    fun setButtonListeners(positiveListener: View.OnClickListener, negativeListener: View.OnClickListener) {
        (findCachedView(R.id.positive) as MTextView).setOnClickListener(positiveListener)
        findCachedView(R.id.negative)?.setOnClickListener(negativeListener)
    }

    // Looks up a child view by id and caches it for later calls
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
