/*
 * Binds one album to a song card, with the route built from the album id, so albumId 7 gives
 * /song/album/play/7.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.model.ContentResponse
import com.alvevel.phonics.discovery.view.ItemSongView

class SongCardItem(val data: ContentResponse.AlbumItem): RecyclerItem<ItemSongView>(ItemSongView::class.java) {

    override fun bindView(view: ItemSongView?, position: Int, extra: Int) {
        view?.setTile(data.title)
        view?.setImgUrl(data.cover)
        view?.setRoute("/song/album/play/" + data.albumId)
        // Lock status falls back to 0 when the lock info or its status is missing.
        view?.setLockStatus(data.lockInfo?.lockStatus?:0)
        view?.setShareInfo(data.shareInfo)
    }
}
