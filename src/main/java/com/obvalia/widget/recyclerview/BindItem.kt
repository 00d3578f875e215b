package com.obvalia.widget.recyclerview

/**
 * One row of a FastRecyclerViewAdapter: its data and the View class that shows it.
 * An item may give its data as getData or getItemData.
 */
interface BindItem {
    fun getItemData(): Any? = null

    fun getData(): Any? = getItemData()

    fun getViewClass(): Class<*>?
}

typealias RecyclerItem = BindItem

typealias RecyclerItemFactory = BindItemFactory
