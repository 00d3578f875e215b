/*
 * Fetches two values for the user and publishes them as LiveData: a lesson count for the red point
 * and a SelectionState for the rank flag. refresh starts both requests, each through
 * RequestBuilder with its own response handler that turns the ResultState into a Result of
 * JSONObject. The view model's callbacks then map that Result to a value, with fixed fallbacks on
 * failure, and set it on the LiveData, which the ListViewModel overrides also return.
 */
package com.alvevel.phonics.base.advert

import androidx.lifecycle.MutableLiveData
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONObject

class RedPointViewModel : ListViewModel {

    private val redPointLiveData = MutableLiveData<Int>()

    /**
     * Exposes the backing LiveData directly, so callers can also set values on it.
     */
    val redPoint: MutableLiveData<Int>
        get() = redPointLiveData

    private val rankFlagLiveData = MutableLiveData<SelectionState>()

    val rankFlag: MutableLiveData<SelectionState>
        get() = rankFlagLiveData

    /**
     * Returns the same LiveData as redPoint, so observers of either one see the same lesson count.
     */
    override fun getCurrentIndex(): MutableLiveData<Int> {
        return redPointLiveData
    }

    override fun getState(): MutableLiveData<SelectionState> {
        return rankFlagLiveData
    }

    /**
     * The two requests are independent: neither waits for the other, and they may complete in
     * either order.
     */
    override fun refresh() {
        requestRedPoint { redPoint.value = it }
        requestRankFlag { rankFlag.value = it }
    }

    private fun requestRedPoint(callback: (Int) -> Unit) {
        // The path is passed again to the handler so it can appear in error logs.
        RequestBuilder<ResultState>().suffix("/thunnusapi-a/app/user/redpoint/get")
            .code(0)
            .extras(null)
            .listener(RedPointResponseHandler({
                // A failure, a null body or a body without lesson_num all give -1; for example, a
                // body of {"lesson_num": 3} gives 3.
                val body = it.getOrNull()
                if (it.isFailure || body == null) {
                    callback.invoke(-1)
                } else {
                    callback.invoke(
                        if (body.has("lesson_num"))
                            body.optInt("lesson_num", -1) else -1
                    )
                }
            }, "/thunnusapi-a/app/user/redpoint/get"))
            .requester(RequestHandler()).build().execute()
    }

    private fun requestRankFlag(callback: (SelectionState) -> Unit) {
        RequestBuilder<ResultState>().suffix("/thunnusapi-a/app/course/rank/flag")
            .code(0)
            .extras(null)
            .listener(RankFlagResponseHandler({
                val body = it.getOrNull()
                // A failure gives an unselected state with index 0. On success, each field is set
                // only when its key is present, so an empty or null body also yields (false, 0).
                if (it.isFailure) {
                    callback.invoke(SelectionState(false, 0))
                } else {
                    var state = SelectionState(false, 0)
                    if (body?.optBoolean("is_show_flag") == true) {
                        state.selected = true
                    }
                    // A rank_type that is present but cannot be read as an int falls back to 0
                    // through optInt.
                    if (body?.has("rank_type") == true) {
                        state.index = body.optInt("rank_type", 0)
                    }
                    callback.invoke(state)
                }
            }, "/thunnusapi-a/app/course/rank/flag"))
            .requester(RequestHandler()).build().execute()
    }



    /**
     * Turns a ResultState into the Result that requestRedPoint expects. On success the extras are
     * passed on when they are a JSONObject, and as null otherwise. On a failed request the error
     * is logged with the URL, message and code, and a failure carrying the message is delivered.
     */
    private class RedPointResponseHandler(private val callback: (Result<JSONObject?>) -> Unit, private val url: String) : HttpCallback<ResultState> {
        override fun handleResponse(t: ResultState) {
            if (t.isSuccess) {
                if (JSONObject::class == JSONObject::class) {
                    callback.invoke(Result.success(t.extras as? JSONObject))
                } else if (JSONObject::class == ResultState::class) {
                    callback.invoke(Result.success(null))
                } else {
                    var ex: JsonSyntaxException? = null
                    var parsed: JSONObject? = null
                    t.extras?.let {
                        try {
                            parsed = JsonUtils.gson.fromJson(
                                it.toString(),
                                JSONObject::class.java
                            )
                        } catch (e: JsonSyntaxException) {
                            ex = e
                            NativeReporter.log("common", "网络json解析错误，url" + url + ",errMsg" + e.message + "," + e.cause)
                        }
                    }
                    if (parsed == null) {
                        callback.invoke(Result.failure(ex ?: Exception("")))
                    } else {
                        callback.invoke(Result.success(parsed))
                    }
                }
            } else {
                NativeReporter.log("common", "接口错误，url" + url + ",errMsg" + t.message + ",errCode" + t.code)
                callback.invoke(Result.failure(Exception(t.message)))
            }
        }
    }
    /**
     * Has the same logic as RedPointResponseHandler, logging under the rank flag URL and feeding
     * requestRankFlag's callback.
     */
    private class RankFlagResponseHandler(private val callback: (Result<JSONObject?>) -> Unit, private val url: String) : HttpCallback<ResultState> {
        override fun handleResponse(t: ResultState) {
            if (t.isSuccess) {
                if (JSONObject::class == JSONObject::class) {
                    callback.invoke(Result.success(t.extras as? JSONObject))
                } else if (JSONObject::class == ResultState::class) {
                    callback.invoke(Result.success(null))
                } else {
                    var ex: JsonSyntaxException? = null
                    var parsed: JSONObject? = null
                    t.extras?.let {
                        try {
                            parsed = JsonUtils.gson.fromJson(
                                it.toString(),
                                JSONObject::class.java
                            )
                        } catch (e: JsonSyntaxException) {
                            ex = e
                            NativeReporter.log("common", "网络json解析错误，url" + url + ",errMsg" + e.message + "," + e.cause)
                        }
                    }
                    if (parsed == null) {
                        callback.invoke(Result.failure(ex ?: Exception("")))
                    } else {
                        callback.invoke(Result.success(parsed))
                    }
                }
            } else {
                NativeReporter.log("common", "接口错误，url" + url + ",errMsg" + t.message + ",errCode" + t.code)
                callback.invoke(Result.failure(Exception(t.message)))
            }
        }
    }

}
