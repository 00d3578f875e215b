package com.obvalia.widget.recyclerview

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(view: View, data: T?)
}

/**
 * A row view that reports clicks on its parts to the adapter's listener.
 */
interface ClickableItem<T> {
    fun setClickListener(listener: OnItemClickListener<T>)
}

typealias ItemClickListener<T> = OnItemClickListener<T>

typealias ClickableView<T> = ClickableItem<T>
