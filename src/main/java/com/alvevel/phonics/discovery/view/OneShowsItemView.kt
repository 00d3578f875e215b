/*
 * Builds a single show item on top of BaseShowsItemView, choosing a pad or phone layout and adding
 * a subtitle taken from the content's desc. The base class calls inflateLayout, and setData fills
 * the base fields before setting the subtitle.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent
import kotlin.jvm.JvmOverloads

class OneShowsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseShowsItemView(context, attrs, defStyleAttr) {

    private val cachedViews = mutableMapOf<Int, View>()
    /**
     * Views that are found are cached by id; ids that are missing are searched again on each call.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        var view = cachedViews[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }


    override fun inflateLayout() {
        // Both layouts must contain subTitle, because setData looks it up with !!.
        if (isPadView()) {
            inflate(context, LayoutRes.ph_discovery_one_show_item_pad, this)
        } else {
            inflate(context, LayoutRes.ph_discovery_one_show_item, this)
        }
    }

    override fun setData(t: DiscoveryContent?) {
        // super runs first so the base fields are filled; a null content sets the subtitle text to
        // null.
        super.setData(t)
        findCachedView<TextView>(ViewIdResources.subTitle)!!.text = t?.desc
    }
}
