/*
 * Holds a list of ad items and passes the whole list to an image ad view each time the item is
 * bound.
 */
package com.alvevel.phonics.discovery.adapter

import cn.cydevex.ad.model.AdItem
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.view.DiscoveryImageAdView

class DiscoveryImageAdItem(private val adList: List<AdItem>):RecyclerItem<DiscoveryImageAdView>(DiscoveryImageAdView::class.java) {

    override fun bindView(view: DiscoveryImageAdView?, position: Int, extra: Int) {
        view?.setAdData(adList)

    }
}
