/*
 * Binds a header row into ItemQuizTitleView by passing the background URL to it.
 */
package com.alvevel.crazyquiz.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.crazyquiz.view.ItemQuizTitleView

class TitleItemBinder(private val bgUrl: String?, private val coverUrl: String? = null, private val iconUrl: String? = null)
    : RecyclerItem<ItemQuizTitleView?>(ItemQuizTitleView::class.java) {

    override fun bindView(view: ItemQuizTitleView?, position: Int, extra: Int) {
        view?.setBgUrl(bgUrl)
    }

}
