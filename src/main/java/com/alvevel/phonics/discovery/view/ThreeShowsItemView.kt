/*
 * Adds only a lazily filled view cache to BaseShowsItemView; setData leaves all binding to the
 * base class.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent
import kotlin.jvm.JvmOverloads

class ThreeShowsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseShowsItemView(context, attrs, defStyleAttr) {

    private val cachedViews = mutableMapOf<Int, View>()
    /**
     * Found views are kept by id; a missing id is looked up again each time.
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


    override fun setData(t: DiscoveryContent?) {
        // Only the base binding runs; nothing extra is set for this item type.
        super.setData(t)

    }
}
