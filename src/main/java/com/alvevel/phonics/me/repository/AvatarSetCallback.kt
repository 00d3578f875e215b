/*
 * Turns the ResultState of a child-profile avatar update into a Result<KidInfo> for an optional
 * caller lambda. On success, onResult takes one of three paths: it passes the extras through,
 * passes the state itself through, or parses the extras with Gson. A state that is not a success
 * is reported and becomes a failure. The url is used only in those reports.
 */
package com.alvevel.phonics.me.repository

import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONObject

class AvatarSetCallback (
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
                // error is captured inside the let so that the failure Result built below can tell
                // a parse failure apart from missing extras.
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
                // A null entity covers both missing extras and a failed parse; the caught
                // JsonSyntaxException is passed on when there was one, otherwise an exception with
                // no detail.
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
            // A failed request is reported with its message and code before the failure reaches
            // the caller.
            NativeReporter.report("common", "接口错误，url" + url + ",errMsg" + t.message + ",errCode" + t.code)
            callback?.invoke(Result.failure<KidInfo>(Exception(t.message)))
        }
    }
}
