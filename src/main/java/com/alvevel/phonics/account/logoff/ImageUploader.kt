/*
 * Uploads one local image file as a JPEG form part under "image", with the signed-in account's
 * token as a form parameter. uploadImage builds and starts an UploadTask. When the task completes,
 * onUploadResult turns the response into one of two callbacks: a uri with true, or null, false and
 * the response's error message.
 */
package com.alvevel.phonics.account.logoff

import android.text.TextUtils
import app.account.AccountCenter
import app.analytics.ReportManager
import app.http.client.ApiClient
import app.http.client.HttpManager
import app.http.client.HttpTask
import app.http.client.UploadTask
import com.obvalia.utils.AppContextHolder
import java.io.File
import java.util.ArrayList
import java.util.concurrent.RejectedExecutionException
import org.json.JSONException
import org.json.JSONObject

class ImageUploader {

    fun uploadImage(path: String, listener: (String?, Boolean, String?) -> Unit) {

        // An empty path returns at once, and the listener is never called.
        if (TextUtils.isEmpty(path)) {
            return
        }

        val params = JSONObject()
        try {
            params.put("token", AccountCenter.getInstance().getToken())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val parts = ArrayList<ApiClient.FormPart>()
        parts.add(ApiClient.FormPart(File(path), "image", "image/jpeg"))
        val http = HttpManager.getInstance(AppContextHolder.getContext())
        val uploadTask = UploadTask(API_UPLOAD, http, parts, params) {
            onUploadResult(listener, it)
        }
        // If the executor refuses the task, the rejection is only reported to analytics, tagged
        // with the endpoint path, and the listener is not called.
        try {
            uploadTask.execute()
        } catch (e: RejectedExecutionException) {
            ReportManager.reportWithTag(
                AppContextHolder.getApp(),
                "RejectedExecutionException",
                API_UPLOAD
            )
        }
    }

    private fun onUploadResult(listener: (String?, Boolean, String?) -> Unit, task: HttpTask) {
        val rsp = task.response
        if (rsp.success) {
            val data = rsp.data
            // A successful response without data falls through to the failure call below, so the
            // listener reports success only when a data object came back.
            if (data != null) {
                val uri = data.optString("uri")
                listener(uri, true, null)
                return
            }
        }

        listener(null, false, task.response.errorMessage)
    }

    companion object {

        private const val API_UPLOAD = "/wechat/wechatcourse/image/upload"
    }
}
