/*
 * Inflates a song section with a subtitle header and a container of item views, and fills them
 * from one category's resource list. On non-pad devices, init hides the container's fourth child
 * once. setDiscoveryCate then skips every GONE child, so that slot stays hidden whatever the data
 * holds. Child lookups go through a per-view id cache.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alvevel.phonics.base.extension.isPadView
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.CategoryPage

class DiscoverySongView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * Filled lazily by findChildView, so each id that is found costs only one findViewById; misses
     * are not stored.
     */
    private val viewCache: MutableMap<Int, View> = HashMap()


    init {
        inflate(context, LayoutRes2.view_discovery_song, this)

        // Only pads show the fourth item
        if (!isPadView()){
            (findChildView(ViewIdResources.llContainer) as LinearLayout).let {
                // getChildAt returns null when the container has fewer than four children, hence
                // the safe call.
                val viewGroup = it.getChildAt(3)
                viewGroup?.visibility = View.GONE
            }
        }
    }

    fun setDiscoveryCate(data: CategoryPage.Category) {

        // Overwrites the passed category's moreUrl before the subtitle reads it, so the caller's
        // object is mutated and the more link always uses this route.
        data.moreUrl = "/discovery/album/list?viewType=1"

        (findChildView(ViewIdResources.stTitle) as DiscoverySubTitleView).setDiscoveryCate(data)

        (findChildView(ViewIdResources.llContainer) as ViewGroup).let {
            val count = it.childCount
            for (i in 0 until count) {
                val child = it.getChildAt(i)
                // Child i pairs with resource i, and getOrNull yields null past the list's end;
                // for example, 2 resources and 4 visible children leave children 2 and 3
                // INVISIBLE.
                val resource = data.resources?.getOrNull(i)
                if (child.visibility != View.GONE) {
                    if (child is ItemSongView && resource != null && child.visibility != View.GONE) {
                        child.visibility = View.VISIBLE
                        child.setTile(resource.name)
                        child.setImgUrl(resource.icon)
                        child.setRoute(resource.url)

                        // Missing lockInfo resets the status to 0, so a repeated bind doesn't keep
                        // an earlier lock.
                        resource.lockInfo?.let { lock ->
                            child.setLockStatus(lock.lockStatus)
                        } ?: child.setLockStatus(0)
                        child.setShareInfo(resource.shareInfo)
                    } else {
                        // INVISIBLE keeps the slot's space, and unlike GONE it leaves the child
                        // eligible for rebinding on the next call.
                        child.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    private fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
