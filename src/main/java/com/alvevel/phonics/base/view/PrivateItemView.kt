/*
 * Settings row that inflates the private setting item layout into itself and exposes its title,
 * subtitle and state text views. Each property reads through a per-view id cache, so a view is
 * searched only until it is found, and the property returns null when the layout lacks that id.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds

class PrivateItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context, attrs, defStyleAttr
) {
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    val titleTV: TextView?
        get() = findCachedView(ViewIds.title)

    val subTitleTV: TextView?
        get() = findCachedView(ViewIds.subTitle)

    val stateTV: TextView?
        get() = findCachedView(ViewIds.state)


    init {
        // Inflating attaches the layout's views as children of this row, which is what the getters
        // then search.
        View.inflate(
            context,
            LayoutRes.private_setting_item,
            this
        )
    }

    // Looks up a child view by id and caches it once found
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
