/*
 * Stores a Gson syntax error in the shared reference that ModelResponseCallback reads after
 * parsing. It then logs the error with the request url, message and cause.
 */
package com.alvevel.phonics.home.viewmodel

import com.google.gson.JsonSyntaxException
import com.obvalia.utils.Logger
import kotlin.jvm.internal.Ref

class ParseErrorHandler(
        private val errorRef: Ref.ObjectRef<JsonSyntaxException?>,
        private val url: String
) : (JsonSyntaxException) -> Unit {
    override fun invoke(it: JsonSyntaxException) {
        errorRef.element = it
        Logger.log("common", "网络json解析错误，url" + url + ",errMsg" + errorRef.element?.message +
                    ',' + errorRef.element?.cause)
    }
}
