/*
 * A plain coloured divider whose width, height and background colour come from a DividerModel. It
 * keeps its own MarginLayoutParams in lp. setData updates lp and whatever layout params the view
 * currently has, which can differ if a parent such as CommonFlexLayout has assigned its own.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.base.model.DividerModel
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

class DividerView(
    c: Context
) : RelativeLayout(c), DataBindable<DividerModel>, ClickableItem<Any> {

    /**
     * setData edits lp and the view's current layoutParams, then applies them again.
     */
    var lp: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Assigned here so layoutParams is non-null from construction onward. Until a parent replaces
     * them, setData's params are this same lp object.
     */
    init {
        layoutParams = lp
    }

    /**
     * Only the left and right padding change; top and bottom are kept as they are.
     */
    fun setLeftRightPadding(lr: Int) {
        setPadding(lr, paddingTop, lr, paddingBottom)
    }

    override fun setData(data: DividerModel?) {
        // A null model leaves size and colour unchanged.
        if (data == null) return
        with(data) {
            lp.width = width
            lp.height = height
            // Reassigning params makes the view request a new layout with the new size.
            val params = this@DividerView.layoutParams ?: lp
            params.width = width
            params.height = height
            this@DividerView.layoutParams = params
            setBackgroundColor(color)
        }
    }

    override fun setClickListener(listener: OnItemClickListener<Any>) {

    }
}
