/*
 * Binds a shared group's cover image and name into a list row and sends row clicks to an optional
 * item listener. The listener passed in at construction is kept for the holder's lifetime, so each
 * bound item reports itself through the same listener.
 */
package com.alvevel.business.share.card.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.alvevel.business.app.AppInstanceHolder
import com.alvevel.business.refresh.BaseMultipleAdapter
import com.alvevel.business.refresh.BaseViewHolder
import core.business.res.R

class CardGroupHolder(private val view: View, private val clickListener: BaseMultipleAdapter.ItemListener<CardGroup>?) :
    BaseViewHolder<CardGroup>(view) {

    private var coverView: AppCompatImageView = view.findViewById(R.id.sharePvCover)
    private var nameView: TextView = view.findViewById(R.id.tvName)


    override fun bindData(data: CardGroup) {
        AppInstanceHolder.getInstance().getImageLoader()
            .displayPlaceholder(data.group.getCoverUrl(), coverView, 0)

        nameView.text = data.group.getName()

        // The listener is set again on every bind, so a recycled row always reports the item it
        // currently shows.
        view.setOnClickListener {
            onItemClick(this, data, it)
        }
    }

    companion object{
        private fun onItemClick(holder: CardGroupHolder, data: CardGroup, v: View){
            // When no listener was supplied the click is ignored.
            holder.clickListener?.onItemClick(data)
        }
    }
}
