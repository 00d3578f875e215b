/*
 * Sets up the base shows layout with computeLayout(3) when built, and makes each item a
 * ThreeShowsItemView filled with its content.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent
import kotlin.jvm.JvmOverloads

class ThreeShowsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseShowsView(context, attrs, defStyleAttr) {

    init {
        computeLayout(3)
    }

    override fun createItemView(t: DiscoveryContent): View {
        // Each call returns a new item view, with its data already set.
        return ThreeShowsItemView(context).also {
            it.setData(t)
        }
    }
}
