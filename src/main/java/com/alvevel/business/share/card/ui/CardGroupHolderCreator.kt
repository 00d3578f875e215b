/*
 * Builds group rows for the multiple-type list adapter by inflating the share item layout and
 * wrapping it in a CardGroupHolder that carries the adapter's listener.
 */
package com.alvevel.business.share.card.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alvevel.business.refresh.BaseMultipleAdapter
import com.alvevel.business.refresh.BaseViewHolder
import core.business.res.R

class CardGroupHolderCreator : BaseMultipleAdapter.ViewHolderFactory<CardGroup> {
    override fun createViewHolder(
        parent: ViewGroup?,
        layoutInflater: LayoutInflater,
        itemListener: BaseMultipleAdapter.ItemListener<CardGroup>?
    ): BaseViewHolder<*> {
        // With attachToRoot false the parent only supplies layout params; the adapter attaches the
        // row itself.
        val view = layoutInflater.inflate(R.layout.share_chat_info_item, parent, false)

        return CardGroupHolder(view, itemListener)
    }
}
