/*
 * Shows one ranked user in a RankItemView, always passing false as the second bindData argument
 * for this row type.
 */
package com.alvevel.phonics.course.ui.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.course.ui.model.RankResponse
import com.alvevel.phonics.course.ui.view.RankItemView

class RankItem(private val data: RankResponse.RankUserEntry) :
    RecyclerItem<RankItemView>(RankItemView::class.java) {

    override fun bindView(view: RankItemView?, position: Int, extra: Int) {
        view?.bindData(data, false)
    }
}
