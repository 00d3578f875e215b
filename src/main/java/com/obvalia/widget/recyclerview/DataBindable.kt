package com.obvalia.widget.recyclerview

/**
 * A row view that takes its row's data.
 */
interface DataBindable<T> {
    fun setData(data: T?)
}

typealias DataView<T> = DataBindable<T>

typealias ItemView<T> = DataBindable<T>
