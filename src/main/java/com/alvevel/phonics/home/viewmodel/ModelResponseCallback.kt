/*
 * Turns a network response into a Result for the home screen callback. On success the response
 * data is turned back into text and parsed with Gson into HomeModelV4. ParseErrorHandler records
 * any syntax error in a shared reference, so that error can become the failure cause. When the
 * request itself fails, the error is logged and its message is wrapped in a failure.
 */
package com.alvevel.phonics.home.viewmodel

import com.alvevel.phonics.gsonparsemodel.HomeModelV4
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.NetResponse
import com.obvalia.utils.extension.ResponseListener
import com.obvalia.utils.Logger
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ModelResponseCallback(
        private val callback: ((Result<Any?>) -> Unit)?,
        private val url: String
) : ResponseListener<NetResponse> {
    override fun onResult(t: NetResponse) {
        if (t.isSuccess) {
            if (HomeModelV4::class == JSONObject::class) {
                callback?.invoke(Result.success(t.data() as? HomeModelV4))
            } else if (HomeModelV4::class == NetResponse::class) {
                callback?.invoke(Result.success(t as? HomeModelV4))
            } else {
                // Shared with ParseErrorHandler, which fills it when parsing throws.
                val errorRef = Ref.ObjectRef<JsonSyntaxException?>()
                var model: HomeModelV4? = null
                t.data()?.let {
                    val handler = ParseErrorHandler(errorRef, url)
                    try {
                        model = JsonUtils.gson().fromJson(it.toString(), HomeModelV4::class.java)
                    } catch (e: JsonSyntaxException) {
                        handler(e)
                    }
                }

                // model stays null when the data is null, parsing throws, or Gson yields null. The
                // recorded syntax error is preferred as the failure cause.
                if (model == null) {
                    callback?.invoke(Result.failure(errorRef.element ?: Exception("")))
                } else {
                    callback?.invoke(Result.success(model))
                }
            }
        } else {
            Logger.log("common", "接口错误，url" + url + ",errMsg" + t.errMsg() +
                            ",errCode" + t.errCode())
            // A null callback means the result is logged but delivered nowhere.
            callback?.invoke(Result.failure(Exception(t.errMsg())))
        }
    }
}
