package com.obvalia.utils.extension

/**
 * Told once when a request built by RequestBuilder has its result. The dispatcher calls
 * onResult; a callback may take the result under any of the three names (onResult,
 * handleResponse, onResponse) by overriding that one.
 */
interface HttpCallback<T> {
    fun onResult(t: T) {
        handleResponse(t)
    }

    fun handleResponse(t: T) {
        onResponse(t)
    }

    fun onResponse(t: T) {
    }
}
