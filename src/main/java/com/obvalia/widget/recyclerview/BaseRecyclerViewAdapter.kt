/*
 * Keeps a private list of items behind a RecyclerView adapter. Every change replaces or extends
 * that list and then calls notifyDataSetChanged, so the whole list is rebound each time.
 */
package com.obvalia.widget.recyclerview

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/***
 * 列表Adapter基类
 */
abstract class BaseRecyclerViewAdapter<T>(private val mContext: Context) :
    RecyclerView.Adapter<MViewHolder>() {
    private val items: MutableList<T> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids follow positions, so the same item gets a new id when rows before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun addItems(items: List<T>?) {
        if (items == null) {
            return
        }
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Clears before copying, so passing the list returned by getItems() would empty it; a null
     * argument just clears.
     */
    fun setItems(items: List<T>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    protected val context: Context
        protected get() = mContext

    protected fun getItems(): List<T> {
        return items
    }
}
