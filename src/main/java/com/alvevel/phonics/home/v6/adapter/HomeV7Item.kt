/*
 * Recycler item of type 1 that hands one position entry to a HomeV7ItemView on each bind; it keeps
 * no other state and sets no click handling.
 */
package com.alvevel.phonics.home.v6.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.home.v6.model.HomeV7Response
import com.alvevel.phonics.home.v6.view.HomeV7ItemView

class HomeV7Item(private val data: HomeV7Response.PositionItem) :
    RecyclerItem<HomeV7ItemView>(HomeV7ItemView::class.java) {

    override fun getItemType(): Int {
        return 1
    }

    override fun bindView(view: HomeV7ItemView?, position: Int, count: Int) {
        view?.setData(data)
    }
}
