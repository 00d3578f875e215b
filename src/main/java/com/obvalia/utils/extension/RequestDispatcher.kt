package com.obvalia.utils.extension

/**
 * Sends a Request2 (its suffix, extras and code) and hands the ResultState to the request's
 * listener.
 */
interface RequestDispatcher<in T> {
    fun dispatch(request: Request2<@UnsafeVariance T>)
}
