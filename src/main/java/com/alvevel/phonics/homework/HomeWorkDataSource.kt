/*
 * Wraps the homework list and delete endpoints behind callback-style methods that hand back Kotlin
 * Result values. Loading and refreshing attach a listener to the shared HomeWorkListRequest and
 * then trigger it. When the listener fires, the request's items are passed on as success, or its
 * message as failure. Deletion builds a one-off request: its ResponseCallback turns the HTTP
 * ResultState into a Result of JSONObject, and DeleteCallback then swaps that body for the Moment
 * that was deleted.
 */
package com.alvevel.phonics.homework

import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.moments.model.Moment
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import framework.core.data.list.query.ShellPaperDetailCallback
import org.json.JSONObject
import app.http.log.NativeReporter

class HomeWorkDataSource(private var listRequest: HomeWorkListRequest) {

    /**
     * The listener is set before loadMore is called, so the result of this very call reaches
     * onListLoaded; refreshList follows the same order with refresh.
     */
    fun loadList(callBackResult: (Result<List<Moment>>) -> Unit) {
        listRequest.setListener(ShellPaperDetailCallback { succ, reload, msg ->
            onListLoaded(callBackResult, this, succ, reload, msg)
        })
        listRequest.loadMore()
    }

    fun refreshList(callBackResult: (Result<List<Moment>>) -> Unit) {
        listRequest.setListener(ShellPaperDetailCallback { succ, reload, msg ->
            onListRefreshed(callBackResult, this, succ, reload, msg)
        })
        listRequest.refresh()
    }

    /**
     * Sends the lesson id of the given Moment to the delete endpoint; on success the caller gets
     * the same Moment back, so it can tell which item went away.
     */
    fun deleteHomeWork(model: Moment, callBackResult: (Result<Moment>) -> Unit) {
        val requester = DeleteCallback(
            callBackResult = callBackResult,
            moment = model
        )
        val param = JSONObject()
        param.put("lessonid",model.lessonIdValue)
        val handler = RequestHandler()
        val call = RequestBuilder<JSONObject>()
            .suffix("/wechat/wechatcourse/homework/delete")
            .code(0)
            .extras(param)
            .setCallback(ResponseCallback(requester, "/wechat/wechatcourse/homework/delete"))
            .setHandler(handler)
            .build()
        call.send()
    }


    /**
     * Turns a ResultState into a Result of the JSON body, and nothing is delivered when the
     * callback is null. A success whose extras are null is still passed on as success, with a null
     * value.
     */
    class ResponseCallback(
        private val callBackResult: ((Result<JSONObject?>) -> Unit)?,
        private val url: String
    ) : HttpCallback<ResultState> {
        override fun onResponse(t: ResultState) {
            if (t.isSuccess) {
                // The expected result type is JSONObject, so the first branch is the one taken
                if (JSONObject::class == JSONObject::class) {
                    callBackResult?.invoke(Result.success(t.extras))
                } else if (JSONObject::class == ResultState::class) {
                    callBackResult?.invoke(Result.success((t as Any) as? JSONObject))
                } else {
                    // If Gson parsing throws, the error is kept and reported, and it becomes the
                    // failure; with no extras and no error, an Exception with an empty message is
                    // used instead.
                    var error: JsonSyntaxException? = null
                    var out: JSONObject? = null
                    val json = t.extras
                    if (json != null) {
                        val onParseError: (JsonSyntaxException) -> Unit? = {
                            error = it
                            NativeReporter.report(
                                "common",
                                "网络json解析错误，url" + url + ",errMsg" + error?.message + "," + error?.cause
                            )
                            null
                        }
                        try {
                            out = JsonUtils.getGson().fromJson(json.toString(), JSONObject::class.java)
                        } catch (e: JsonSyntaxException) {
                            onParseError(e)
                        }
                    }

                    if (out == null) {
                        callBackResult?.invoke(Result.failure(error ?: Exception("")))
                    } else {
                        callBackResult?.invoke(Result.success(out))
                    }
                }
            } else {
                // Server-side failures are reported with the url, message and code before the
                // caller gets a failure carrying errMsg.
                NativeReporter.report("common", "接口错误，url" + url + ",errMsg" + t.errMsg + ",errCode" + t.errCode)
                callBackResult?.invoke(Result.failure(Exception(t.errMsg)))
            }
        }
    }

    /**
     * Ignores the response body and answers with the Moment it was built with; on failure it keeps
     * the original exception, or falls back to an Exception with an empty message.
     */
    class DeleteCallback(
        private val callBackResult: (Result<Moment>) -> Unit,
        private val moment: Moment
    ) : (Result<JSONObject?>) -> Unit {
        override fun invoke(result: Result<JSONObject?>) {
            if (result.isSuccess) {
                callBackResult(Result.success(moment))
            } else {
                callBackResult(Result.failure(result.exceptionOrNull() ?: Exception("")))
            }
        }
    }

    private fun onListLoaded(
        callBackResult: (Result<List<Moment>>) -> Unit,
        homeWorkDataSource: HomeWorkDataSource,
        success: Boolean,
        reload: Boolean,
        msg: String?
    ) {
        // Items are read when the listener fires, so the list is whatever the request holds at
        // that moment; the reload flag plays no part in the result.
        val list = homeWorkDataSource.listRequest.items
        if (success) {
            callBackResult(Result.success(list))
        } else {
            callBackResult(Result.failure(Exception(msg ?: "")))
        }
    }

    private fun onListRefreshed(
        callBackResult: (Result<List<Moment>>) -> Unit,
        homeWorkDataSource: HomeWorkDataSource,
        success: Boolean,
        reload: Boolean,
        msg: String?
    ) {
        val list = homeWorkDataSource.listRequest.items
        if (success) {
            callBackResult(Result.success(list))
        } else {
            callBackResult(Result.failure(Exception(msg ?: "")))
        }
    }
}
