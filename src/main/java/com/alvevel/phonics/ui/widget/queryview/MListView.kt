/*
 * A QueryListView backed by a ListView: its reset scrolls to the top before refreshing, and the
 * adapter-change, refresh-start/end and load-more hooks are overridden with empty bodies.
 */
package com.alvevel.phonics.ui.widget.queryview

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import common.base.adapter.BaseListAdapter
import lib.base.data.query.QueryList
import cn.cydevex.ui.widget.queryview.QueryListView
import kotlin.jvm.JvmOverloads

class MListView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): QueryListView(context, attrs) {
    /**
     * Jumps to position 0 first, so refreshed results show from the top.
     */
    override fun resetToTop() {
        (refreshableView as ListView).setSelection(0)
        refresh()
    }

    /**
     * Casts refreshableView to ListView and throws if it is another type.
     */
    fun setadapter(ada: BaseListAdapter<*>) {
        (refreshableView as ListView).adapter = ada
    }

    override fun onAdapterChanged(ch :QueryList<*>?, ada: BaseListAdapter<*>?) {

    }

    override fun onRefreshStart() {

    }

    override fun onRefreshEnd() {

    }

    override fun setLoadMoreOnLastItemVisible(visibility: Boolean) {

    }
}
