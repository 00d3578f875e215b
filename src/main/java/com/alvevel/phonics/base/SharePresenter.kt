/*
 * Fetches share info for addr from ShareApi as soon as it is created. When a non-null item
 * arrives, the view receives the converted share model, then onShareFinished with the item's title
 * and false. A null item leaves the view untouched.
 */
package com.alvevel.phonics.base

import android.app.Activity
import com.alvevel.phonics.base.banner.ExtraMarker
import com.alvevel.phonics.base.banner.ShareApi
import com.alvevel.phonics.base.share.ShareCallback

class SharePresenter(
    private val addr: String,
    activity: Activity,
    private val model: ShareApi,
    private val view: ShareCallback
) : ExtraMarker {


    init {
        loadShareInfo(addr, {})
    }

    fun getView(): ShareCallback {
        return view
    }

    fun loadShareInfo(addr: String, callback: (Boolean) -> Unit) {
        model.fetchShareInfo(addr) { item ->
            item?.let {
                view.handleShareInfo(it.toShareModel())
                view.onShareFinished(it.title, false)
            }
        }
    }

}
