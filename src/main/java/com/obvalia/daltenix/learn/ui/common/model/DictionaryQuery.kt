/*
 * Sends a word to the legacy dictionary endpoint as {"q": word} and reports the outcome through
 * QueryCallback. On success handleResult parses data.ent.info into a DictionaryResult, passing
 * null to parse when either object is absent; on failure the response's error message goes to
 * onError.
 */
package com.obvalia.daltenix.learn.ui.common.model

import app.http.client.HttpTask
import app.net.ApiHost
import org.json.JSONObject

class DictionaryQuery {
    interface QueryCallback {
        fun onSuccess(result: DictionaryResult)
        fun onError(errorMsg: String)
    }

    companion object {
        fun query(word: String, listener: QueryCallback) {
            val param = JSONObject()
            try {
                param.put("q", word)
                ApiHost.requestLegacy("/dictionary/query", param) { result ->
                    handleResult(listener, result)
                }
            } catch (ex: Exception) {

            }
        }

        private fun handleResult(listener: QueryCallback, result: HttpTask) {
            if (result.response.success) {
                val res = DictionaryResult()
                res.parse(result.response.data.optJSONObject("ent")?.optJSONObject("info"))
                listener.onSuccess(res)
            } else {
                listener.onError(result.response.errorMessage)
            }
        }
    }
}
