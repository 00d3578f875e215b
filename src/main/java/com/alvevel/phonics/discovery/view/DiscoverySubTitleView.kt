/*
 * Section header with a title, a description and a "more" text. setDiscoveryCate fills the texts
 * from a category and stores its moreUrl. The click handler on the more text later passes that URL
 * to Router, so a click before any bind routes with a null URL.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.base.utils.Router
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.CategoryPage

class DiscoverySubTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {
    private val viewCache: MutableMap<Int, View> = HashMap()
    /**
     * Written only by setDiscoveryCate and read only in onClick.
     */
    private var moreUrl: String? = null


    init {
        inflate(
            context,
            LayoutRes2.view_discovery_sub_title, this
        )

        (findChildView(ViewIdResources.tvMore) as TextView).setOnClickListener(this)
    }

    /**
     * Tracks the click, then routes with whatever URL the last bound category carried.
     */
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        Router.open(this, moreUrl)
    }

    fun setDesc(desc: String?) {
        (findChildView(ViewIdResources.tvDesc) as TextView).text = desc
    }

    fun setDiscoveryCate(data: CategoryPage.Category) {
        (findChildView(ViewIdResources.tvTitle) as TextView).text = data.name
        (findChildView(ViewIdResources.tvDesc) as TextView).text = data.subTitle

        val tvMore = findChildView(ViewIdResources.tvMore) as TextView
        // hasMore only controls visibility; moreUrl is stored even when the text is hidden.
        tvMore.visibility = if (data.hasMore) {
            View.VISIBLE
        } else {
            View.GONE
        }

        moreUrl = data.moreUrl
    }

    fun setTitle(title: String?) {
        (findChildView(ViewIdResources.tvTitle) as TextView).text = title
    }

    /**
     * A missing id returns null, and the caller's non-null cast then throws.
     */
    private fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
