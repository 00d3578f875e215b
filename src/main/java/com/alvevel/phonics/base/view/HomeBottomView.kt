/*
 * Spacer block at the bottom of a recycler list. It inflates a fixed layout and, on each bind,
 * sets its own top and bottom margins according to whether it sits on a pad-sized screen; the
 * bound value itself is never read. The companion adds this class to a list's binding factories so
 * the list can create it.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.extension.applyMargin
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.BindItemFactory
import com.obvalia.widget.recyclerview.DataBindable

class HomeBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    DataBindable<Any> {

    init {
        FrameLayout.inflate(context, LayoutRes.ph_home_bottom, this)
        layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
    }

    override fun setData(data: Any?) {
        // The cast relies on the MarginLayoutParams set in init; params of another type would
        // throw ClassCastException here.
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        applyMargin(MarginModel().apply {
            // Pad screens get 320 top and 390 bottom, other screens 170 top and 240 bottom.
            if (this@HomeBottomView.isPadView()) {
                bottom = 390f
                top = 320f
            } else {
                bottom = 240f
                top = 170f
            }
        })
        // Assigning layoutParams again makes the view request a new layout.
        layoutParams = lp
    }

    companion object ViewRegistrar {
        /**
         * Each call appends another entry, so call it once per container.
         */
        fun register(container: MutableList<BindItem>) {
            val itemFactory = BindItemFactory.create(null, HomeBottomView::class.java)
            container.add(itemFactory)
        }
    }
}
