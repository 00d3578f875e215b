/*
 * Wraps the response of a sex update in a Result<KidInfo> and hands it to an optional lambda.
 * Successful states are either passed through, when the model class is JSONObject or ResultState,
 * or parsed by Gson from their extras. States that are not a success are reported via
 * NativeReporter and become failures with the state's message.
 */
package com.alvevel.phonics.me.repository

import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONObject

class SexSetCallback(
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
                // error outlives the let block so that the catch can hand the real cause to the
                // failure below.
                var error: JsonSyntaxException? = null
                val entity = t.extras?.let {
                    try {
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
                // A null entity means there were no extras or there was a parse error; both map to
                // a failure, never to success(null).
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
            // The report is made before the callback, so it happens even when callback is null.
            NativeReporter.report("common", "接口错误，url" + url + ",errMsg" + t.message + ",errCode" + t.code)
            callback?.invoke(Result.failure<KidInfo>(Exception(t.message)))
        }
    }
}
