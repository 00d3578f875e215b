/*
 * Fills the row position by position, as the cartoon section does, but with picture-book items and
 * the picture-book album list. On phones the fourth child, index 3, is hidden at creation, so its
 * resource is never shown.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alvevel.phonics.base.extension.isPadView
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.CategoryPage

class DiscoveryPicBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        inflate(context, LayoutRes2.view_discovery_pic_book, this)
        if(!isPadView()){
            (findViewById<LinearLayout>(ViewIdResources.llContainer).getChildAt(3)?.let {
                it.visibility = GONE
            })
        }
    }


    fun setDiscoveryCate(data: CategoryPage.Category) {
        // Changes the passed Category, and the subtitle view then reads this moreUrl.
        data.moreUrl = "/discovery/album/list?viewType=2"
        findViewById<DiscoverySubTitleView>(ViewIdResources.stTitle).setDiscoveryCate(data)

        val container = findViewById<LinearLayout>(ViewIdResources.llContainer)
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            val res = data.resources?.getOrNull(i)
            // A skipped GONE slot still uses up its index in resources.
            if(child.visibility == GONE){
                continue
            }
            if (child !is ItemPicBookView || res == null) {
                child.visibility = View.INVISIBLE
            } else {
                child.visibility = View.VISIBLE
                child.setTile(res.name)
                child.setImgUrl(res.icon)
                child.setRoute(res.url)
                child.setLockStatus(res.lockInfo?.lockStatus ?: 0)
                // Copies the resource's playCount into its shareInfo before passing it on. With no
                // shareInfo, nothing is copied and null is passed.
                res.shareInfo?.playCount = res.playCount
                child.setShareInfo(res.shareInfo)
            }
        }


    }

}
