/*
 * Shows a rounded white panel, inflated from a layout, whose description text switches between a
 * loading message and a network-error retry message. The panel starts in the loading state. Child
 * lookups go through a cache for each view, so repeated state changes reuse the TextView found the
 * first time.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.phonics.base.R
import com.obvalia.utils.extension.dpToPx

class WaitingDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Width fills the parent and height wraps its content.
     */
    var lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Keyed by view id. Only non-null lookups are stored, so an id that is missing is searched
     * again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    enum class ViewState {
        kLoading,
        kNetError
    }

    init {
        layoutParams = lp
        var padding = dpToPx(25)
        setBackgroundResource(R.drawable.bg_corner_white_35)
        setPadding(padding, padding, padding, padding)

        inflate(context, R.layout.view_waiting_dialog, this)

        // Runs after inflate, so tvDesc already exists when the loading text is set.
        setState(ViewState.kLoading)
    }

    fun setState(state: ViewState) {
        when (state) {
            ViewState.kLoading -> {
                (findCachedView(R.id.tvDesc) as TextView).text = resources.getText(R.string.loading)
            }
            ViewState.kNetError -> {
                (findCachedView(R.id.tvDesc) as TextView).text = resources.getText(R.string.net_err_click_retry)
            }
        }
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
