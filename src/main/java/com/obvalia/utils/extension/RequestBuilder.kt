package com.obvalia.utils.extension

import org.json.JSONObject

class RequestBuilder<T> {

    /**
     * Optional; stays null unless set, and is passed to the request as is.
     */
    private var extras: JSONObject? = null
    private var code: Int? = null

    /**
     * Required: build() throws if suffix, listener or requester was never set.
     */
    lateinit var suffix: String
    lateinit var listener: HttpCallback<T>
    lateinit var requester: RequestDispatcher<T>

    /**
     * Each setter returns this builder so calls can be chained.
     */
    fun extras(extras: JSONObject?) = apply { this.extras = extras }
    fun code(code: Int?) = apply { this.code = code }
    fun suffix(suffix: String) = apply { this.suffix = suffix }
    fun listener(listener: HttpCallback<T>) = apply { this.listener = listener }
    fun requester(requester: RequestDispatcher<T>) = apply { this.requester = requester }

    fun build() = Request2(
        suffix = suffix,
        extras = extras,
        code = code,
        listener = listener,
        requester = requester
    )
}
