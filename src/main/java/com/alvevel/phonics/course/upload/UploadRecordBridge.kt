/*
 * Validates recording-upload requests coming from web code and queues them on UploadQueue. It also
 * lets web code trigger a retry of failed uploads. Both handlers return true whatever the outcome.
 */
package com.alvevel.phonics.course.upload

import cn.cydevex.web.WebUtils2
import com.alvevel.phonics.base.gsonparsemodel.UploadBusinessModel
import app.http.log.NativeReporter
import app.core.route.RouteParams
import org.json.JSONObject

/**
 * 在 ai 模块下注册录音上传相关的桥接方法
 */
class UploadRecordBridge(private val bridge: WebUtils2) {
    init {
        bridge.registerHandler("ai", "uploadRecordInfo") { params, callback -> uploadRecord(params, callback) }
        bridge.registerHandler("ai", "retryUploadRecordInfo") { params, callback -> retryUploadRecord(params, callback) }
    }

    private fun uploadRecord(
        params: RouteParams?,
        callback: WebUtils2.JsCallback,
    ): Boolean {
        val itemPath = params?.getString("path")
        val body = params?.toJsonObject()
        val requestBody = body?.optJSONObject("requestBody")
        val dataJsonArray = requestBody?.optJSONArray("audio_list")

        if (itemPath.isNullOrEmpty()) {
            NativeReporter.report("uploadRecordInfo", "path参数不能为空!")
        }

        // A request is queued only if it has a non-empty path and a requestBody whose audio_list
        // is non-empty and starts with a JSON object. The whole requestBody is then queued as a
        // string together with the path.
        if (params != null && !itemPath.isNullOrEmpty() && dataJsonArray != null && dataJsonArray.length() > 0) {
            val jsonObj = dataJsonArray[0]
            if (jsonObj is JSONObject) {
                val jsonStr = requestBody.toString()
                UploadQueue.submit(UploadBusinessModel(itemPath, jsonStr))
                callback.success(null)
                return true
            }
        }
        // Any failed check, including an empty path already reported above, ends with error code
        // -1 to the caller.
        NativeReporter.report("uploadRecordInfo", "report接口，前端参数信息缺失")
        callback.error(WebUtils2.JsError("ai", "参数验证错误", -1))
        return true
    }

    private fun retryUploadRecord(
        params: RouteParams?,
        callback: WebUtils2.JsCallback,
    ): Boolean {
        // The callback is never invoked here.
        UploadQueue.retryFailedUploads()
        return true
    }
}
