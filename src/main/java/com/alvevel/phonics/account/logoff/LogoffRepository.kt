/*
 * Sends the account logoff check and the logoff request to two backend endpoints and gives each
 * outcome to the caller's callback as a Kotlin Result. Both methods configure a RequestBuilder,
 * attach a new RequestHandler and execute the request. The HttpCallback then branches on
 * ResultState.isSuccess. Error responses are reported through NativeReporter with the url, message
 * and code before the failure reaches the caller.
 */
package com.alvevel.phonics.account.logoff

import app.http.log.NativeReporter
import com.alvevel.phonics.base.gsonparsemodel.LogoffModel
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import org.json.JSONObject

class LogoffRepository {

    fun checkLogoff(block: (Result<LogoffModel>) -> Unit) {
        val url = "/baseapi/base/account/logoff/check"
        val handler = RequestHandler()
        val builder = RequestBuilder<ResultState>()
        builder.url(url)
        builder.method(0)
        builder.params(null)
        builder.callback(object : HttpCallback<ResultState> {
            override fun onResult(t: ResultState) {
                if (t.isSuccess()) {
                    var parseError: JsonSyntaxException? = null
                    var model: LogoffModel? = null
                    val json = t.data()
                    // The data is turned into its string form and parsed by Gson into LogoffModel.
                    // With no data, or on a JsonSyntaxException, model stays null and the caller
                    // gets a failure. A syntax error is also reported, and it becomes the failure
                    // itself.
                    if (json != null) {
                        try {
                            model = JsonUtils.gson().fromJson(json.toString(), LogoffModel::class.java)
                        } catch (e: JsonSyntaxException) {
                            parseError = e
                            NativeReporter.report(
                                "common", "网络json解析错误，url" + url + ",errMsg" + e.message + "," + e.cause
                            )
                        }
                    }
                    if (model == null) {
                        block(Result.failure(parseError ?: Exception("")))
                    } else {
                        block(Result.success(model))
                    }
                    return
                }

                // Every non-success response ends here: it is reported first, then block receives
                // a failure carrying the server's error message.
                NativeReporter.report(
                    "common", "接口错误，url" + url + ",errMsg" + t
                        .errorMsg() + ",errCode" + t.errorCode()
                )
                block(
                    Result.failure(
                        Exception(
                            t.errorMsg()
                        )
                    )
                )
            }
        })
        builder.handler(handler)
        builder.build().execute()
    }

    fun logoff(block: (Result<Boolean?>) -> Unit) {
        val url = "/baseapi/base/account/logoff"
        // a failed request is handed on as a successful null result
        val parseResult: (Result<JSONObject?>) -> Unit = {
            val json = if (it.isFailure) {
                null
            } else {
                // Data that is not a JSONObject becomes null. For an object, the callback gets its
                // "pass" flag, which is false when the key is absent. For example, {"pass":true}
                // gives true, {} gives false, and no data gives null.
                it.getOrNull() as? JSONObject

            }
            block(Result.success(json?.optBoolean("pass", false)))
        }
        val handler = RequestHandler()
        val builder = RequestBuilder<ResultState>()
        builder.url(url)
        builder.method(0)
        builder.params(null)
        builder.callback(object : HttpCallback<ResultState> {
            override fun onResult(t: ResultState) {
                if (t.isSuccess()) {
                    // The raw data goes to parseResult, which chooses between true, false and
                    // null.
                    parseResult(Result.success(t.data()))
                    return
                }

                NativeReporter.report(
                    "common", "接口错误，url" + url + ",errMsg" + t
                        .errorMsg() + ",errCode" + t.errorCode()
                )
                parseResult(
                    Result.failure(
                        Exception(
                            t.errorMsg()
                        )
                    )
                )
            }
        })
        builder.handler(handler)
        builder.build().execute()
    }
}
