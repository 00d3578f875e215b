/*
 * Binds a header with an optional image resource, title and description, and a flag that defaults
 * to false when the caller omits it.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.view.DiscoveryTopView

class DiscoveryTopItem(private val topImg:Int?, private val title:String?, private val desc:String?, private val isListenerView :Boolean = false) : RecyclerItem<DiscoveryTopView>(
    DiscoveryTopView::class.java){

    override fun bindView(view: DiscoveryTopView?, position: Int, extra: Int) {
        view?.setTopImg(topImg)
        view?.setTitle(title)
        view?.setDesc(desc)
        view?.setIsListenerView(isListenerView)
    }

}
