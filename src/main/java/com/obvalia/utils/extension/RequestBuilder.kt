/*
 * Collects the parts of a request through chained setters that each return the builder, and
 * build() turns them into a Request2 whose send() passes it to requester.dispatch. Most setters
 * are aliases forwarding to the core ones, so the last call for a field wins. suffix, listener and
 * requester have no default and must be set before build(); extras and code default to null and
 * method to 0.
 */
package com.obvalia.utils.extension

import org.json.JSONObject

class RequestBuilder<T> {

    private var extras: JSONObject? = null
    private var code: Int? = null
    private var method: Int = 0

    /**
     * If left unset, build() throws UninitializedPropertyAccessException when it reads the field.
     */
    lateinit var suffix: String
    lateinit var listener: HttpCallback<ResultState>
    lateinit var requester: RequestDispatcher<T>

    fun extras(extras: JSONObject?) = apply { this.extras = extras }
    fun code(code: Int?) = apply { this.code = code }
    fun suffix(suffix: String) = apply { this.suffix = suffix }
    fun listener(listener: HttpCallback<ResultState>) = apply { this.listener = listener }
    fun requester(requester: RequestDispatcher<T>) = apply { this.requester = requester }

    // The same setters under the other names callers use.
    fun url(url: String) = suffix(url)
    fun setUrl(url: String) = suffix(url)
    fun setPath(path: String) = suffix(path)
    fun params(params: JSONObject?) = extras(params)
    fun setParams(params: JSONObject?) = extras(params)
    fun requestCode(code: Int?) = code(code)
    fun handler(requester: RequestDispatcher<T>) = requester(requester)
    fun setHandler(requester: RequestDispatcher<T>) = requester(requester)
    fun setRequester(requester: RequestDispatcher<T>) = requester(requester)
    fun callback(listener: HttpCallback<ResultState>) = listener(listener)
    fun setCallback(listener: HttpCallback<ResultState>) = listener(listener)
    fun setListener(listener: HttpCallback<ResultState>) = listener(listener)
    /**
     * Chosen by argument type: an HttpCallback passed here sets listener, not requester.
     */
    fun setRequester(listener: HttpCallback<ResultState>) = listener(listener)
    fun interceptor(requester: RequestDispatcher<T>) = requester(requester)

    /** The request method code handed to the dispatcher, 0 unless set. */
    fun method(method: Int) = apply { this.method = method }
    fun setMethod(method: Int) = method(method)
    fun setRequestType(method: Int) = method(method)

    fun build() = Request2(
        suffix = suffix,
        extras = extras,
        code = code,
        listener = listener,
        requester = requester,
        method = method
    )
}
