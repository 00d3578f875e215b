/*
 * Renders one ad from a horizontally scrolling ad list into a MeAdHorScrollItemView and opens the
 * ad's click_url when the view is tapped.
 */
package com.alvevel.phonics.adhorscroll

import android.view.View
import cn.cydevex.ad.model.AdItem
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.utils.openUrl
import com.alvevel.phonics.me.view.MeAdHorScrollItemView

/**
 * 横向滑动广告中每个广告位的item
 */
class AdHorScrollItem(
    private val adItem: AdItem,
    private val scrollPosition: Int,
    private val totalCount: Int
) : RecyclerItem<MeAdHorScrollItemView>(MeAdHorScrollItemView::class.java), View.OnClickListener {
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Passes the ad with its scroll position and the list total, and registers this item as the
     * click listener; a null view skips both.
     */
    override fun bindView(view: MeAdHorScrollItemView?, position: Int, count: Int) {
        view?.bindData(adItem, scrollPosition, totalCount)
        view?.setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.record(v)
        v?.let {
            it.openUrl(adItem.click_url)
        }

    }

}
