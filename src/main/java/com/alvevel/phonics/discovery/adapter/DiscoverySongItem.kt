/*
 * Wraps one category for a song section and hands the whole category to the view on each bind,
 * leaving the view to read its fields.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.model.CategoryPage
import com.alvevel.phonics.discovery.view.DiscoverySongView

class DiscoverySongItem(private val data: CategoryPage.Category) : RecyclerItem<DiscoverySongView>(DiscoverySongView::class.java){
    override fun bindView(view: DiscoverySongView?, position: Int, extra: Int) {
        view?.setDiscoveryCate(data)
    }

}
