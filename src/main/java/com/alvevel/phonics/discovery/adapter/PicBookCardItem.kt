/*
 * Binds one album as a picture book card, with the route built from its book id.
 */
package com.alvevel.phonics.discovery.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.discovery.model.ContentResponse
import com.alvevel.phonics.discovery.view.ItemPicBookView

class PicBookCardItem(private val data: ContentResponse.AlbumItem): RecyclerItem<ItemPicBookView>(ItemPicBookView::class.java) {


    override fun bindView(view: ItemPicBookView?, position: Int, extra: Int) {
        view?.setTile(data.title)
        view?.setImgUrl(data.cover)
        view?.setLockStatus(data.lockInfo?.lockStatus?:0)
        // Copies the play count into the album's own share info before passing it on, which
        // changes the shared data object; a null shareInfo skips this.
        data.shareInfo?.playCount = data.playCount
        view?.setShareInfo(data.shareInfo)
        // For example, bookId 42 gives the route /daltenix/product_official/42.
        view?.setRoute("/daltenix/product_official/" + data.bookId)
    }
}
