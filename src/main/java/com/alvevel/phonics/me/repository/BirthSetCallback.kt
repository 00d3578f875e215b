/*
 * Delivers the outcome of a birthday update as a Result<KidInfo> to an optional lambda; with a
 * null lambda the result is dropped, but errors are still reported. On success, the extras are
 * handed over as they are when the model class is JSONObject, the whole state when it is
 * ResultState, and otherwise they are parsed by Gson into KidInfo.
 */
package com.alvevel.phonics.me.repository

import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONObject

class BirthSetCallback(
    private val callback: ((Result<KidInfo>) -> Unit)?,
    private val url: String
) : HttpCallback<ResultState> {

    @Suppress("UNCHECKED_CAST")
    override fun onResult(t: ResultState) {
        if (t.isSuccess) {
            // Raw JSON or the raw result are passed through; other types are parsed with Gson.
            if (KidInfo::class == JSONObject::class) {
                callback?.invoke(Result.success(t.extras as? KidInfo) as Result<KidInfo>)
            } else if (KidInfo::class == ResultState::class) {
                callback?.invoke(Result.success(t as? KidInfo) as Result<KidInfo>)
            } else {
                var error: JsonSyntaxException? = null
                val entity = t.extras?.let {
                    try {
                        // fromJson works on the string form of extras; a JsonSyntaxException is
                        // logged with the url, message and cause, and turns the value into null
                        // instead of escaping onResult.
                        JsonUtils.gson.fromJson(it.toString(), KidInfo::class.java)
                    } catch (e: JsonSyntaxException) {
                        error = e
                        NativeReporter.report(
                            "common",
                            "网络json解析错误，url" + url + ",errMsg" + e.message + ',' + e.cause
                        )
                        null
                    }
                }
                if (entity == null) {
                    callback?.invoke(
                        Result.failure<KidInfo>(
                            error ?: Exception("")
                        )
                    )
                } else {
                    callback?.invoke(Result.success<KidInfo>(entity))
                }

            }
        } else {
            // For a server-side failure, the state's message becomes the message of the exception
            // passed to the caller.
            NativeReporter.report("common", "接口错误，url" + url + ",errMsg" + t.message + ",errCode" + t.code)
            callback?.invoke(Result.failure<KidInfo>(Exception(t.message)))
        }
    }
}
