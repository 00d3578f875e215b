/*
 * Maps the ResultState of the user self-info request onto a Result<MineHeadModel> for an optional
 * lambda. The flow matches the KidInfo callbacks in this package but targets MineHeadModel. On
 * success the extras are parsed with the shared Gson instance, and a parse error or missing extras
 * becomes a failure. A failed state is reported before it fails.
 */
package com.alvevel.phonics.me.repository

import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONObject

class MineHeadCallback(
    private val callback: ((Result<MineHeadModel>) -> Unit)?,
    private val url: String
) : HttpCallback<ResultState> {

    @Suppress("UNCHECKED_CAST")
    override fun onResult(t: ResultState) {
        if (t.isSuccess) {
            // Raw JSON or the raw result are passed through; other types are parsed with Gson.
            if (MineHeadModel::class == JSONObject::class) {
                callback?.invoke(Result.success(t.extras as? MineHeadModel) as Result<MineHeadModel>)
            } else if (MineHeadModel::class == ResultState::class) {
                callback?.invoke(Result.success(t as? MineHeadModel) as Result<MineHeadModel>)
            } else {
                // error is set from inside the catch so that the later failure can carry the real
                // parse error.
                var error: JsonSyntaxException? = null
                val entity = t.extras?.let {
                    try {
                        JsonUtils.gson.fromJson(it.toString(), MineHeadModel::class.java)
                    } catch (e: JsonSyntaxException) {
                        error = e
                        NativeReporter.report(
                            "common",
                            "网络json解析错误，url" + url + ",errMsg" + e.message + ',' + e.cause
                        )
                        null
                    }
                }
                // Each path through onResult invokes a non-null callback once, so callers get a
                // single answer per response.
                if (entity == null) {
                    callback?.invoke(
                        Result.failure<MineHeadModel>(
                            error ?: Exception("")
                        )
                    )
                } else {
                    callback?.invoke(Result.success<MineHeadModel>(entity))
                }

            }
        } else {
            // The report carries the url, message and code so the failure can be traced to this
            // endpoint.
            NativeReporter.report("common", "接口错误，url" + url + ",errMsg" + t.message + ",errCode" + t.code)
            callback?.invoke(Result.failure<MineHeadModel>(Exception(t.message)))
        }
    }
}
