/*
 * Inflates the logoff hint layout into a wrap-content RelativeLayout. A caller can then attach
 * separate click handlers to its positive and negative buttons. Child views are found through
 * findChildView and cached by id.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds

class UserLogoffHintView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        inflate(context, LayoutRes2.dlg_user_logoff_hint, this)
        // Set in init, so the view has wrap-content params even when it is added to a parent
        // without explicit ones.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context) : this(context, null, 0)

    fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }

    /**
     * Each call replaces the handlers on both buttons.
     */
    fun setButtonListeners(positiveListener: View.OnClickListener, negativeListener: View.OnClickListener) {
        (findChildView(ViewIds.positive) as MTextView).setOnClickListener(positiveListener)
        (findChildView(ViewIds.negative) as MTextView).setOnClickListener(negativeListener)
    }

}
