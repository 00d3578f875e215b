package com.alvevel.business.share.card.ui

import android.view.View
import com.alvevel.business.refresh.BaseViewHolder
import com.alvevel.business.refresh.DaltenixLoadingMoreView

class CardLoadHolder(private val view: View) : BaseViewHolder<ShareCardViewImpl>(view) {
    /**
     * The data is ignored. The view must be a DaltenixLoadingMoreView or the cast throws.
     */
    override fun bindData(data: ShareCardViewImpl?) {
        (view as DaltenixLoadingMoreView).showEmpty()
    }
}
