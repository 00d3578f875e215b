package com.obvalia.utils.extension

/**
 * Told once when a request built by RequestBuilder has its result.
 */
interface HttpCallback<T> {
    fun onResult(t: T)
}
