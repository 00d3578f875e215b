/*
 * Adds only a view cache to BaseShowsItemView; layout and data binding come entirely from the base
 * class.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import kotlin.jvm.JvmOverloads

class TwoShowsItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseShowsItemView(context, attrs, defStyleAttr) {

    private val cachedViews = mutableMapOf<Int, View>()
    /**
     * Caches views that are found by id; an id that is not found is searched again on every call.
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
}
