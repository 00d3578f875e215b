/*
 * Stores a JSON parse error in the shared holder so the caller can read it after the catch, then
 * reports it with the URL, message and cause.
 */
package com.alvevel.phonics.base.account

import app.http.log.NativeReporter
import com.google.gson.JsonSyntaxException
import kotlin.jvm.internal.Ref

internal class PhoneExistErrorLogger(
    private val ref: Ref.ObjectRef<JsonSyntaxException>,
    private val url: String
) : (JsonSyntaxException) -> Unit {

    override fun invoke(e: JsonSyntaxException) {
        ref.element = e
        NativeReporter.report(
            "common",
            "网络json解析错误，url" + url + ",errMsg" + ref.element?.message + ',' + ref.element?.cause
        )
    }
}
