/*
 * Keeps the user's buy status in memory, backed by shared preferences and refreshed from the
 * server. On first access, init reads any saved status and then starts a network request.
 * BuyStatusCallback parses the response with Gson into a BuyStatusModel. BuyStatusSaver then
 * stores that result in buyStatus and writes it back to preferences. Until a response arrives,
 * buyStatus holds the saved value or null.
 */
package com.alvevel.phonics.base.banner

import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.gsonparsemodel.BuyStatusModel
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter

internal object BuyStatusCache {

    /**
     * Stays null until a saved or fetched status exists.
     */
    var buyStatus: BuyStatusModel? = null

    /**
     * Loading first lets the server result, whenever it is delivered, replace the saved value. The
     * reverse order could overwrite a fresh result with the stored one.
     */
    init {
        loadFromPreferences()
        requestBuyStatus()
    }

    fun loadFromPreferences() {
        val p = AppGlobals.getPreferences()
        val status = p.getInt(BUY_STATUS_KEY, -1)
        val detail = p.getString(BUY_STATUS_DETAIL_KEY, "")
        // A status of -1 or an empty detail means nothing was saved. Both values must be present
        // to build a model.
        if (status != -1 && !detail.isNullOrEmpty()) {
            buyStatus = BuyStatusModel(status, detail)
        }
    }

    fun requestBuyStatus() {
        val handler = RequestHandler()
        val builder = RequestBuilder<ResultState>()
        builder.setUrl(BUY_STATUS_URL)
        builder.setRequestType(0)
        builder.setParams(null)
        builder.setCallback(BuyStatusCallback(BuyStatusSaver, BUY_STATUS_URL))
        builder.setHandler(handler)
        builder.build().execute()
    }

    fun saveToPreferences(model: BuyStatusModel?) {
        // A null model writes nothing, so a failed refresh leaves the last saved status in
        // preferences even though buyStatus becomes null.
        model?.let {
            AppGlobals.getPreferences()
                .edit()
                .putInt(BUY_STATUS_KEY, it.buy_status)
                .putString(BUY_STATUS_DETAIL_KEY, it.buy_status_detail)
                .commit()
        }
    }

    private const val BUY_STATUS_DETAIL_KEY = "phonics_buy_status_detail_key"
    private const val BUY_STATUS_KEY = "phonics_buy_status_key"
    private const val BUY_STATUS_URL = "/aicourse/sale/user/buystatus"

    private object BuyStatusSaver : (Result<Any>) -> Unit {
        override fun invoke(result: Result<Any>) {
            val m = result.getOrNull()
            // A failure result gives null here, which clears the in-memory status.
            buyStatus = m as BuyStatusModel?

            saveToPreferences(buyStatus)
        }
    }

    class BuyStatusCallback(
        private val callback: ((Result<Any>) -> Unit)?,
        private val url: String
    ) :
        HttpCallback<ResultState> {
        override fun onResponse(state: ResultState) {
            if (state.isSuccess()) {
                val obj = state.getExtras()
                // Extras are turned back into text with toString so Gson can map them. Null extras
                // give an empty string, which skips parsing.
                val jsonText = obj?.toString() ?: ""
                var result: BuyStatusModel? = null
                var parseError: Exception? = null
                try {
                    if (jsonText.isNotEmpty()) {
                        result = JsonUtils.getGson().fromJson(jsonText, BuyStatusModel::class.java)
                    }
                } catch (e: JsonSyntaxException) {
                    parseError = e
                    NativeReporter.report(
                        "common",
                        "网络json解析错误，url" + url + ",errMsg" + e.message + "," + e.cause
                    )
                }

                // Both a parse error and empty extras end as a failure. When there is no parse
                // error, the exception has an empty message.
                if (result == null) {
                    callback?.invoke(
                        Result.failure(
                            parseError?: Exception("")
                        )
                    )
                } else {
                    callback?.invoke(Result.success(result))
                }

            } else {
                NativeReporter.report(
                    "common",
                    "接口错误，url" + url + ",errMsg" + state.getMessage() + ",errCode" + state.getCode()
                )
                callback?.invoke(Result.failure(Exception(state.getMessage())))
            }
        }
    }
}
