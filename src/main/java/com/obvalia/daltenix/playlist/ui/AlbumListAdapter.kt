/*
 * Grid adapter for album covers that reuses item views through a ViewHolder kept in each view's
 * tag. getItemView inflates a view only when none is recycled, sets the cover width from the
 * shared GridSizeConfig, then starts an asynchronous cover load. The load callback fills in the
 * title and, when no bitmap arrives, sets a fixed cover height. setListSize swaps the config and
 * redraws, and taps on a cover go to the registered listener.
 */
package com.obvalia.daltenix.playlist.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import lib.common.data.list.DataList
import app.ids.LayoutRes2
import app.ids.ResourceIds
import common.base.adapter.BaseListAdapter
import com.alvevel.business.app.AppInstanceHolder
import com.obvalia.daltenix.playlist.controller.AlbumTypeListRequest as AlbumInfoList
import com.obvalia.daltenix.playlist.model.Album as AlbumInfo

class AlbumListAdapter(context: Context?, albumInfoList: DataList<out AlbumInfo>?, size: GridSizeConfig) : BaseListAdapter<AlbumInfo>(context, albumInfoList) {

    interface OnAlbumClickListener {
        fun onAlbumClick(albumInfo: AlbumInfo)
    }

    private inner class ViewHolder {
        var coverImage: ImageView? = null
        var titleView: TextView? = null
        var decorationView: ImageView? = null
    }

    private var listSize: GridSizeConfig = size
    private var clickListener: OnAlbumClickListener? = null

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var contentView = convertView
        var holder: ViewHolder
        if (contentView == null) {
            holder = ViewHolder()
            val inflater = LayoutInflater.from(context)
            contentView = inflater.inflate(LayoutRes2.view_item_album_list, parent, false)
            holder.coverImage = contentView.findViewById(ResourceIds.imvCover)
            holder.titleView = contentView.findViewById(ResourceIds.tvTitle)
            holder.decorationView = contentView.findViewById(ResourceIds.imvDecoration)
            // The list is cast to the album-type request. Type 2 shows the decoration image and
            // any other type hides it, decided once per inflated view.
            if ((dataList as AlbumInfoList).getAlbumType() == 2) {
                holder.decorationView?.setVisibility(View.VISIBLE)
            } else {
                holder.decorationView?.setVisibility(View.GONE)
            }
            contentView.tag = holder
        }
        // Runs for recycled views too, so a width changed through setListSize reaches views that
        // already exist.
        adjustCoverSize(contentView)

        holder = contentView.tag as ViewHolder
        val albumInfo: AlbumInfo = getItem(position) as AlbumInfo

        // The title is set only inside this callback, so it appears after the load finishes,
        // whether the load succeeded or failed.
        AppInstanceHolder.getInstance().getImageLoader().displayWithCallback(albumInfo.getCover().getUrl(), holder.coverImage
        ) { success, bitmap, uri -> onCoverLoaded(holder, albumInfo, success, bitmap, uri) }

        holder.coverImage?.setOnClickListener{ onItemClick(albumInfo, it) }

        return contentView
    }

    private fun onItemClick(albumInfo: AlbumInfo, view: View) {
        if (null != clickListener) {
            clickListener!!.onAlbumClick(albumInfo)
        }
    }

    private fun onCoverLoaded(holder: ViewHolder, albumInfo: AlbumInfo, loadResult: Boolean,
                              bitmap: Bitmap?, uri: String?) {
        if (!loadResult || bitmap == null) {
            // A failed load gives the cover no image to size it, so its height is pinned to the
            // configured item height.
            holder.coverImage?.getLayoutParams()?.let { it.height = listSize.itemHeight }
        }

        holder.titleView?.text = albumInfo.getTitle()
    }

    private fun adjustCoverSize(root: View?) {
        val holder = root?.getTag() as ViewHolder
        // Skips the write when the width already matches the config.
        if (holder.coverImage?.getLayoutParams()?.width == listSize.itemWidth) {
            return
        }

        holder.coverImage?.getLayoutParams()?.width = listSize.itemWidth
    }

    fun setListSize(size: GridSizeConfig) {
        listSize = size

        // Redrawing runs getItemView again, which applies the new width through adjustCoverSize.
        this.notifyDataSetChanged()
    }

    fun setClickListener(listener: OnAlbumClickListener?) {
        this.clickListener = listener
    }

}
