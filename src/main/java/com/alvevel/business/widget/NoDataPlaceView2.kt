/*
 * Empty-state placeholder inflated from a fixed layout whose reconnect button forwards clicks to
 * reconnectClickListener.
 */
package com.alvevel.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import network.error.R

class NoDataPlaceView2 @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributes, defStyle) {
    var reconnectClickListener: OnReconnectClickListener? = null

    init {
        val view = inflate(context, R.layout.empty_no_data_view_2, this)
        // The listener is read at click time, so it can be set or replaced after construction;
        // while it is null, clicks do nothing.
        view.findViewById<View>(R.id.tvReconnect).setOnClickListener {
            reconnectClickListener?.onReconnect()
        }
    }


    interface OnReconnectClickListener {
        fun onReconnect()
    }


}
