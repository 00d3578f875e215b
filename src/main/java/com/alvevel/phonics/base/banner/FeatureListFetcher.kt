/*
 * Requests the feature-check list from the app-config endpoint, parses the reply into a
 * NativeScoreSDKSwitchModel and keeps its "native_score_switch" entry. refreshSwitch wraps the
 * caller's callback twice. FeatureListCallback turns the HTTP ResultState into a Result and
 * reports transport and JSON errors. FeatureListResultHandler then updates the shared featurelist
 * field before passing the result on. Because featurelist is overwritten on every response, it
 * becomes null after a failure or when the entry is absent.
 */
package com.alvevel.phonics.base.banner

import app.http.log.NativeReporter
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.gsonparsemodel.Featurelist
import com.alvevel.phonics.base.gsonparsemodel.NativeScoreSDKSwitchModel
import com.google.gson.JsonSyntaxException
import com.obvalia.gop.GopManager
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import org.json.JSONObject

object FeatureListFetcher : SwitchApi {

    private class FeatureListCallback(
        val callback: ((Result<NativeScoreSDKSwitchModel>) -> Unit)?,
        val url: String,
    ) : HttpCallback<ResultState> {

        /**
         * A failed request is reported with its URL, message and code, and the caller gets a
         * failure carrying that message. On success the extras are parsed with Gson.
         */
        override fun onResponse(t: ResultState) {
            if (t.isSuccess) {
                // Converts the response according to the expected model type
                if(NativeScoreSDKSwitchModel::class == JSONObject::class) {
                    @Suppress("UNCHECKED_CAST")
                    callback?.invoke(Result.success(t.extras as? NativeScoreSDKSwitchModel) as Result<NativeScoreSDKSwitchModel>)
                } else if(NativeScoreSDKSwitchModel::class == ResultState::class) {
                    @Suppress("UNCHECKED_CAST")
                    callback?.invoke(Result.success(t as? NativeScoreSDKSwitchModel) as Result<NativeScoreSDKSwitchModel>)
                } else {
                    // Keeps the parse error so the failure result can carry it instead of a
                    // generic exception.
                    var jsonParseException : JsonSyntaxException? = null
                    fun handleJsonSyntaxException(e: JsonSyntaxException) {
                        jsonParseException = e
                        NativeReporter.report("common","网络json解析错误，url${url},errMsg${e.message},${e.cause}")
                    }
                    // When extras is null, nothing is parsed or reported, and the failure below
                    // falls back to a generic exception.
                    val searchResult: NativeScoreSDKSwitchModel? = t.extras?.let {
                        try {
                            JsonUtils.gson.fromJson(it.toString(), NativeScoreSDKSwitchModel::class.java)
                        }catch (e:JsonSyntaxException){
                            handleJsonSyntaxException(e)
                            null
                        }

                    }
                    searchResult?.let {
                        callback?.invoke(Result.success(it) )
                    } ?: run {
                        callback?.invoke(Result.failure(jsonParseException ?: Exception("")))
                    }
                }
            } else {
                NativeReporter.report("common","接口错误，url${url},errMsg${t.message},errCode${t.code}")
                callback?.invoke(Result.failure(Exception(t.message)))
            }
        }

    }

    fun onSwitchModelParsed(model: NativeScoreSDKSwitchModel?) {
    }

    private class FeatureListResultHandler(
        private val callback: ((Result<NativeScoreSDKSwitchModel>) -> Unit)?
    )  : (Result<NativeScoreSDKSwitchModel>) -> Unit {
        /**
         * Every result passes through here, and a failure reads as null. So a failed refresh
         * clears featurelist, and the caller gets a new bare Exception rather than the original
         * error.
         */
        override fun invoke(result: Result<NativeScoreSDKSwitchModel>) {
            result.getOrNull().let {
                onSwitchModelParsed(it)
                featurelist = it?.let {
                    // Only the first entry with this name is kept, and any duplicates are ignored.
                    it.featurelist?.firstOrNull { feat ->
                        feat.featurename == "native_score_switch"
                    }
                }
                callback?.invoke(
                    it?.let {
                        Result.success(it)
                    } ?: Result.failure(Exception())
                )
            }
        }
    }

    /**
     * Fire-and-forget: the result arrives only through the callback. Even with a null callback,
     * the response still updates featurelist.
     */
    override fun refreshSwitch(callback: ((Result<NativeScoreSDKSwitchModel>) -> Unit)?) {
        val handler = FeatureListResultHandler(callback)
        val url = "/appconfig/feature_check/list"
        val extras = JsonUtils.buildObject(
            "product" to "com.alvevel.phonics_android",
            "extend_fields" to JsonUtils.buildObject(
                "model_online_version" to GopManager.getModelVersion().toString()
            )
        )
        RequestBuilder<ResultState>().apply {
            suffix(url)
            code(0)
            extras(extras)
            // The handler sits between the HTTP callback and the caller, so featurelist is already
            // set when the caller's callback runs.
            setListener(FeatureListCallback(handler, url))
            setRequester(RequestHandler())
        }.build().execute()
    }

    /**
     * Null until the first response arrives, and reset on each later one.
     */
    var featurelist : Featurelist? = null
}
