/*
 * Supplies the load-more footer row for the list by creating the loading view in code instead of
 * inflating it, so no layout resource or item listener is used.
 */
package com.alvevel.business.share.card.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvevel.business.refresh.BaseMultipleAdapter
import com.alvevel.business.refresh.BaseViewHolder
import com.alvevel.business.refresh.DaltenixLoadingMoreView

class CardLoadHolderCreator : BaseMultipleAdapter.ViewHolderFactory<Any> {
    override fun createViewHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater?,
        itemListener: BaseMultipleAdapter.ItemListener<Any>?
    ): BaseViewHolder<*> {
        // The holder casts its view to DaltenixLoadingMoreView, so this must stay that type.
        return CardLoadHolder(DaltenixLoadingMoreView(parent.context))
    }
}
