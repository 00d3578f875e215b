/*
 * Wraps one category for a picture book section and hands the whole category to the view on each
 * bind, leaving the view to read its fields.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.model.CategoryPage
import com.alvevel.phonics.discovery.view.DiscoveryPicBookView

class DiscoveryPicBookItem(private val data: CategoryPage.Category) : RecyclerItem<DiscoveryPicBookView>(
    DiscoveryPicBookView::class.java){

    override fun bindView(view: DiscoveryPicBookView?, position: Int, extra: Int) {
        view?.setDiscoveryCate(data)
    }

}
