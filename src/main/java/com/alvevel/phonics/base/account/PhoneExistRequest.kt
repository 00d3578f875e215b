/*
 * Asks the server whether a phone number is registered and turns the reply into a Result passed to
 * a callback. checkPhoneExist builds JSON parameters, configures a RequestBuilder with the
 * endpoint path, a listener and a RequestHandler, then dispatches it. The listener parses the
 * reply extras with Gson and logs network or parse errors through NativeReporter before reporting
 * failure.
 */
package com.alvevel.phonics.base.account

import app.http.log.NativeReporter
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.gsonparsemodel.CheckPhoneExistTaskResModel
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState

class PhoneExistRequest(
    private val phone: String,
    private val area: String
) {

    fun checkPhoneExist(callback: (Result<CheckPhoneExistTaskResModel>) -> Unit) {
        val url = "/baseapi/base/account/phone/exist"
        // cate and regtype are sent as the fixed values 1 and 2 with every check.
        val params = JsonUtils.buildJson(
            "area" to area,
            "phone" to phone,
            "cate" to 1,
            "regtype" to 2
        )
        RequestBuilder().run {
            suffix(url)
            code(0)
            extras(params)
            listener(object : HttpCallback<ResultState> {
                override fun onResult(t: ResultState) {
                    // On success the extras are turned back into a string and parsed into the
                    // model. A JsonSyntaxException is logged and kept as the failure cause.
                    if (t.isSuccess) {
                        var result: CheckPhoneExistTaskResModel? = null
                        var errorMsg: JsonSyntaxException? = null
                        t.extras?.let { extras ->
                            val jsonExtras = extras.toString()
                            try {
                                result = JsonUtils.gson
                                    .fromJson(jsonExtras, CheckPhoneExistTaskResModel::class.java)
                            } catch (exp: JsonSyntaxException) {
                                errorMsg = exp
                                NativeReporter.log(
                                    "common",
                                    "网络json解析错误，url" + url + ",errMsg" + exp.message + "," + exp.cause
                                )
                            }
                        }
                        // Missing extras, a null Gson result or a parse error all end in failure.
                        // The first two carry an Exception with an empty message.
                        result?.let {
                            callback.invoke(Result.success(it))
                        } ?: let {
                            callback.invoke(Result.failure(errorMsg ?: Exception("")))
                        }
                    } else {
                        NativeReporter.log(
                            "common",
                            "接口错误，url" + url + ",errMsg" + t.message + ",errCode" + t.code
                        )
                        // Each listener call hands the callback exactly one Result.
                        callback.invoke(Result.failure(Exception(t.message)))
                    }
                }
            })
            requester(RequestHandler())
            build().dispatch()
        }
    }

}
