/*
 * Builds a row that calls initItems(2) on its base class and, whenever createItemView is called,
 * returns a new TwoShowsItemView already bound to the given DiscoveryContent.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent

class TwoShowsView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseShowsView(context, attr, defStyleAttr) {

    init {
        initItems(2)
    }

    override fun createItemView(data: DiscoveryContent): View = TwoShowsItemView(context).also {
        it.setData(data)
    }
}
