package com.obvalia.utils.extension

import org.json.JSONObject

class Request2<T>(
    val suffix: String,
    val extras: JSONObject?,
    private val code: Int?,
    val listener: HttpCallback<ResultState>,
    private val requester: RequestDispatcher<T>,
    val method: Int = 0
) {

    /**
     * The whole request is handed to its dispatcher; sending does nothing else.
     */
    fun send() {
        requester.dispatch(this)
    }

    /** The request code given to the builder, null when none. */
    fun code(): Int? = code

    fun execute() = send()

    fun enqueue() = send()

    fun dispatch() = send()
}
