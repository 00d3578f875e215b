/*
 * Requests the my-page list from the backend and delivers it as a MineModelV2 through a Result
 * callback. MineResponseHandler turns the raw ResultState into a Result of its extras, and the
 * local parse handler converts a JSONObject payload with the shared Gson instance.
 */
package com.alvevel.phonics.me.repository

import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.gsonparsemodel.MineModelV2
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONObject

class MineRepository {

    fun fetchMineModel(block: ((Result<MineModelV2?>) -> Unit)) {
        val parseHanlder: (Result<Any?>) -> Unit = parse@{
            // A failed Result is reported once here; the isSuccess branch below then skips, so
            // block runs at most once per response.
            it.exceptionOrNull()?.let { throwable ->
                block.invoke(Result.failure(Exception(throwable)))
            }
            if (it.isSuccess) {
                // A successful response with a null payload ends at the elvis return below without
                // invoking block.
                val json = it.getOrNull() as JSONObject?
                json ?: return@parse
                val model = try {
                    JsonUtils.gson.fromJson(json.toString(), MineModelV2::class.java)
                } catch (e: JsonSyntaxException) {
                    block.invoke(Result.failure(Exception(e)))
                    return@parse
                }
                block.invoke(Result.success(model))
            }
        }

        val url = "/wechat/aibackend/my/page/list"
        val requestBuilder = RequestBuilder<ResultState>()
        requestBuilder.suffix(url)
        requestBuilder.code(0)
        requestBuilder.extras(null)
        requestBuilder.setRequester(MineResponseHandler(parseHanlder, url))
        requestBuilder.setHandler(RequestHandler())
        requestBuilder.build().execute()
    }

    /**
     * On a non-success state, logs the url, message and code through NativeReporter before passing
     * on a failure that carries only the message.
     */
    class MineResponseHandler(val block: ((Result<Any?>) -> Unit)?, val url: String) : HttpCallback<ResultState> {

        override fun onResult(t: ResultState) {
            if (t.isSuccess) {
                block?.invoke(Result.success(t.extras))
            } else {
                NativeReporter.report("common", "接口错误，url${url},errMsg" + t.message + ",errCode" + t.code)
                block?.invoke(Result.failure(Exception(t.message)))
            }
        }
    }
}
