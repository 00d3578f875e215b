/*
 * Binds a section heading, passing the title text and the optional more value through as given,
 * including a null more value.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.view.DiscoveryTitleView

class DiscoveryTitleItem(private val title: String, private val more:String?) : RecyclerItem<DiscoveryTitleView>(DiscoveryTitleView::class.java){

    override fun bindView(view: DiscoveryTitleView?, position: Int, extra: Int) {
        view?.setTitle(title)
        view?.setMore(more)
    }

}
