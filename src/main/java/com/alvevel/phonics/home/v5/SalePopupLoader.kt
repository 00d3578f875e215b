/*
 * Fetches the sale popup from the server and turns its "package" object into a HomeOrder for the
 * caller. requestPopup builds a request whose callback is a PopupResponseHandler. That handler
 * turns the ResultState into a Result<JSONObject?> and hands it to an OrderPackageParser, which
 * maps it to Result<HomeOrder?> and calls the caller's block. Errors are reported through
 * NativeReporter but reach the caller as a success holding null, so the block never receives a
 * failure Result.
 */
package com.alvevel.phonics.home.v5

import app.http.log.NativeReporter
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class SalePopupLoader {


    /**
     * The block is called once per response, with a HomeOrder or with null when there is no usable
     * package.
     */
    fun requestPopup(block: (Result<HomeOrder?>) -> Unit) {
        val parser = OrderPackageParser(block)

        val requestHandler = RequestHandler()

        RequestBuilder<JSONObject>().apply {
            this.suffix("/aicourse/sale/salepage/index/popup/get")
            this.code(0)
            this.extras(null)
            // The same path is given to the handler so that error reports name the endpoint that
            // failed.
            this.callback(PopupResponseHandler(parser, "/aicourse/sale/salepage/index/popup/get"))
            this.handler(requestHandler)
        }.build().execute()
    }

    class OrderPackageParser(private val block: (Result<HomeOrder?>) -> Unit) :
        (Result<JSONObject?>) -> Unit {
        override fun invoke(result: Result<JSONObject?>) {
            val data = result.getOrNull()
            // A failed request is reported upward as success(null), so callers cannot tell a
            // failure apart from a response without a package.
            if (result.isFailure) {
                block.invoke(Result.success(null))
            }
            if (result.isSuccess) {
                // A missing or non-object "package" key gives a null HomeOrder. Missing fields
                // inside it fall back to the org.json defaults: 0 for valid_deadline and "" for
                // the strings.
                val homeOrder = (data as? JSONObject)?.let {
                    val orderObj = it.optJSONObject("package")
                    orderObj?.run {
                        HomeOrder(
                            optLong("valid_deadline"),
                            optString("url"),
                            optString("desc"),
                            optString("button_text")
                        )
                    }
                }
                block.invoke(Result.success(homeOrder))
            }
        }
    }

    internal class PopupResponseHandler(
        private val block: (Result<JSONObject?>) -> Unit, private val url: String
    ) : HttpCallback<ResultState> {

        override fun onResult(state: ResultState) {
            if (state.isSuccess) {
                // Dispatch on the expected response type; other types are parsed from the JSON text
                if (JSONObject::class == JSONObject::class) {
                    // A null extras still counts as success here, and OrderPackageParser then
                    // turns it into a null HomeOrder.
                    block.invoke(Result.success(state.extras))
                } else if (JSONObject::class == ResultState::class) {
                    block.invoke(Result.success(state as? JSONObject))
                } else {
                    val errorRef = Ref.ObjectRef<JsonSyntaxException?>()
                    var data: JSONObject? = null
                    val extras = state.extras
                    if (extras != null) {
                        val logger = JsonParseErrorLogger(errorRef, url)
                        val json = extras.toString()
                        try {
                            data = JsonUtils.getGson().fromJson(json, JSONObject::class.java)
                        } catch (e: JsonSyntaxException) {
                            logger.invoke(e)
                        }
                    }
                    if (data == null) {
                        block.invoke(Result.failure(errorRef.element ?: Exception("")))
                    } else {
                        block.invoke(Result.success(data))
                    }
                }
            } else {
                // The report includes url, message and code before the failure is passed on to the
                // parser.
                NativeReporter.report("common", "接口错误，url${url},errMsg${state.message},errCode${state.code}")
                block.invoke(Result.failure(Exception(state.message)))
            }
        }

        /**
         * Stores the parse error in the shared ref, so the handler can fail with that exception,
         * and reports it with the url.
         */
        class JsonParseErrorLogger(
            private val errorRef: Ref.ObjectRef<JsonSyntaxException?>, private val url: String
        ) : (JsonSyntaxException) -> Unit {
            override fun invoke(error: JsonSyntaxException) {
                errorRef.element = error
                val infos =
                    StringBuilder().append("网络json解析错误，url").append(url).append(",errMsg")
                        .append(errorRef.element?.message).append(',')
                        .append(errorRef.element?.cause)
                NativeReporter.report("common", infos.toString())
            }
        }
    }

}
