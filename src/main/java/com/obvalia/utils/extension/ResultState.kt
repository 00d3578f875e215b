/*
 * Holds a request outcome, changed only through succeed and error. A new instance reads as success
 * with code, extras and message all null; the getters below return the same fields under other
 * names.
 */
package com.obvalia.utils.extension

import org.json.JSONObject

class ResultState {
    var success = true; private set
    /**
     * JvmName keeps this getter from clashing with the explicit getCode() below; extras and
     * message do the same.
     */
    @get:JvmName("codeValue")
    var code: Int? = null; private set
    @get:JvmName("extrasValue")
    var extras: JSONObject? = null; private set
    @get:JvmName("messageValue")
    var message: String? = null; private set

    // The same values under the other names callers read.
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean get() = success
    fun isSuccess(): Boolean = success
    fun getExtras(): JSONObject? = extras
    fun getMessage(): String? = message
    fun getCode(): Int? = code
    val data: JSONObject? get() = extras
    fun data(): JSONObject? = extras
    fun json(): JSONObject? = extras
    val errMsg: String? get() = message
    val errCode: Int? get() = code
    fun errorMsg(): String? = message
    fun errMsg(): String? = message
    fun errCode(): Int? = code
    fun errorCode(): Int? = code

    fun succeed(extras: JSONObject?, message: JSONObject?) = apply {
        this.extras = extras
        // The message arrives as JSON and is kept as its text; code is cleared so a reused
        // instance shows no old error.
        this.message = message?.toString()
        this.code = null
        this.success = true
    }

    fun error(message: String, code: Int) = apply {
        this.message = message
        this.code = code
        // extras is left as it was.
        success = false
    }
}
