/*
 * Suspends while posting the JSON params to the given path on ioDispatcher, then resumes with the
 * shared HttpManager's result.
 */
package com.alvevel.phonics.base.extension

import app.http.client.ApiClient
import app.http.client.HttpManager
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun requestAsync(
    path: String,
    params: JSONObject?
): ApiClient.HttpResult {
    return withContext(ioDispatcher) {
        HttpManager.requireInstance().postJson(path, params)
    }
}
