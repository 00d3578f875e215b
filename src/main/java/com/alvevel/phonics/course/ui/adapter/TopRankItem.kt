/*
 * Hands a whole list of ranked users plus the rank type to a single TopRankView, so one row shows
 * several entries.
 */
package com.alvevel.phonics.course.ui.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.course.ui.model.RankResponse
import com.alvevel.phonics.course.ui.view.TopRankView

class TopRankItem(private val data: List<RankResponse.RankUserEntry>, private val rankType: Int) :
    RecyclerItem<TopRankView>(TopRankView::class.java) {

    override fun bindView(view: TopRankView?, position: Int, extra: Int) {
        view?.bindData(data,rankType)
    }
}
