/*
 * Wraps one category for a cartoon section and hands the whole category to the view on each bind,
 * leaving the view to read its fields.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.model.CategoryPage
import com.alvevel.phonics.discovery.view.DiscoveryCartoonView

class DiscoveryCartoonItem(private val data: CategoryPage.Category) : RecyclerItem<DiscoveryCartoonView>(
    DiscoveryCartoonView::class.java){

    override fun bindView(view: DiscoveryCartoonView?, position: Int, extra: Int) {
        view?.setDiscoveryCate(data)
    }

}
