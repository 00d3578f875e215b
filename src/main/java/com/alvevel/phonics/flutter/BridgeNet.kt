/*
 * Handles Flutter's network calls. getFile downloads a component through PhComponentManager, and
 * httpPost sends a possibly cached request through NetworkConfig. Both reply through notifySuccess
 * or notifyError, which echo the caller's "id" so Flutter can match the response to its request.
 * result.error is used only when httpPost gets no url.
 */
package com.alvevel.phonics.flutter

import app.core.route.RouteParams
import com.alvevel.phonics.base.bridge.CacheStrategyModel
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.logDebug
import com.alvevel.phonics.base.AppContextHolder2.getApplication
import com.obvalia.utils.extension.JsonUtils
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException
import org.json.JSONObject

class BridgeNet : FlutterBridgeModule {

    fun getFile(result: MethodChannel.Result, arguments: Any?) {
        logDebug("${MethodChannelWrapper::class.simpleName}_getFile")
        (arguments as? Map<String, Any>)?.let {
            val url = (it["url"] as? String)
            @Suppress("UNCHECKED_CAST")
            val para = (it["para"] as? Map<String, Any>)
            // project_name is read from para.project_info and component_name from para.component.
            // A missing level at any depth gives null, which is passed on unchanged.
            val projectName = (para?.get("project_info") as? Map<String, Any>)?.get("project_name") as? String
            val componentName = (para?.get("component") as? Map<String, Any>)?.get("component_name") as? String

            // The manager is created lazily with the application context the first time it is
            // used, before downLoadComponent runs.
            if (PhComponentManager.instance() == null) {
                PhComponentManager.init(getApplication(), null, null)
            }
            // The callback reports the download's own outcome, and the catch covers anything
            // thrown while starting it. Both paths send the same error map, with errorCode -1 and
            // the stack trace in detail.
            try {
                PhComponentManager
                    .instance()
                    .downLoadComponent(url, projectName, componentName) { isSuccess, throwable ->
                        if (isSuccess) {
                            notifySuccess(result, it, null)
                        } else {
                            notifyError(
                                result,
                                it,
                                mapOf(
                                    "errorCode" to -1,
                                    "errMessage" to "文件处理失败",
                                    "detail" to throwable?.stackTraceToString()
                                )
                            )
                        }
                    }
            } catch (ex: Throwable) {
                notifyError(
                    result,
                    it,
                    mapOf(
                        "errorCode" to -1,
                        "errMessage" to "文件处理失败",
                        "detail" to ex.stackTraceToString()
                    )
                )
            }
        }
    }

    /**
     * Building a JSONObject from the Gson string of para can throw JSONException.
     */
    @Throws(JSONException::class)
    fun httpPost(result: MethodChannel.Result, arguments: Any?) {
        (arguments as? Map<String, Any>)?.let {
            val path = it["url"] as? String
            logDebug("${MethodChannelWrapper::class.simpleName}_httpPost $path")
            @Suppress("UNCHECKED_CAST")
            val para = (it["para"] as? Map<String, Any?>)?.let {
                JSONObject(JsonUtils.getGson().toJson(it))
            }
            // Only a boolean true turns caching on. A string "true" or the number 1 leaves it off.
            val needCache = it["needCache"] == true

            // A missing or empty url is answered with result.error rather than the notify map, and
            // returns before any request is made.
            if (path.isNullOrEmpty()) {
                result.error("-1", "url is null", null)
                return
            }

            // Relative paths get a leading slash, so "user/info" becomes "/user/info". Paths
            // starting with "http" or "/" pass through unchanged.
            val requestPath = if (!path.startsWith("http") && !path.startsWith("/")) {
                "/${path}"
            } else {
                path
            }

            NetworkConfig.createCachedRequest(
                requestPath,
                para,
                CacheStrategyModel(false, needCache)
            ) {
                if (it.response.success) {
                    notifySuccess(result, arguments as Map<String, Any>?, RouteParams.from(it.response.data)?.value)
                } else {
                    // The error payload uses the key "errCode" with a string value, while getFile
                    // uses "errorCode" with an Int.
                    notifyError(
                        result, arguments as Map<String, Any>?, mapOf(
                            "errMessage" to (it.response.errorMessage ?: ""),
                            "errCode" to it.response.errorCode.toString()
                        )
                    )
                }
            }
        }
    }
}
