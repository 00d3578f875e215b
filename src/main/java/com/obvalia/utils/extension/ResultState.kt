package com.obvalia.utils.extension

import org.json.JSONObject

/**
 * Starts as success with every field null; the private setters mean it only changes through
 * succeed and error.
 */
class ResultState {
    var success = true; private set
    var code: Int? = null; private set
    var extras: JSONObject? = null; private set
    var message: String? = null; private set

    fun succeed(extras: JSONObject?, message: JSONObject?) = apply {
        this.extras = extras
        this.success = true
    }

    /**
     * Marks the result failed and records the message and code; extras keep any earlier value.
     */
    fun error(message: String, code: Int) = apply {
        this.message = message
        this.code = code
        success = false
    }
}
