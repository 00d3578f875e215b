/*
 * Sets up the base shows layout with computeLayout(1, 0) when built, and makes each item a
 * OneShowsItemView filled with its content.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent
import kotlin.jvm.JvmOverloads

class OneShowsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseShowsView(context, attrs, defStyleAttr) {

    init {
        computeLayout(1, 0)
    }

    override fun createItemView(t: DiscoveryContent): View {
        // A new item view is created on each call, with its data set before it is returned.
        return OneShowsItemView(context).also {
            it.setData(t)
        }
    }
}
