package com.obvalia.utils.extension

/**
 * A RequestBuilder for callers that name no response type.
 */
fun RequestBuilder(): RequestBuilder<Any?> = RequestBuilder<Any?>()
