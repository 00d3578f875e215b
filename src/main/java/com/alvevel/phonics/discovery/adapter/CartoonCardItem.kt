/*
 * Binds one album to a cartoon card view, setting title, cover, share info and lock state, and
 * using the first single's play URL as the route.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.model.ContentResponse
import com.alvevel.phonics.discovery.view.ItemCartoonView

class CartoonCardItem(private val data: ContentResponse.AlbumItem): RecyclerItem<ItemCartoonView>(ItemCartoonView::class.java) {

    override fun bindView(view: ItemCartoonView?, position: Int, extra: Int) {
        view?.setTile(data.title)
        view?.setImgUrl(data.cover)
        // The route is null when singleList is null or empty, because getOrNull(0) returns null
        // there.
        view?.setRoute(data.singleList?.getOrNull(0)?.playUrl)
        view?.setShareInfo(data.shareInfo)
        view?.setLockStatus(data.lockInfo?.lockStatus?:0)

    }
}
