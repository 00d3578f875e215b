/*
 * Uploads one recorded audio file and then posts its business record with the uploaded address,
 * starting as soon as an AudioUploader is constructed. The init block checks that the file exists.
 * uploadFile sends the file through WebUtils2 and turns the reply into JSON holding cdn_url and
 * duration. postAudioResult copies cdn_url into the business JSON and sends it with GetTask. The
 * first failing step's error, or success carrying the original model, goes to result, and failures
 * are also reported through NativeReporter.
 */
package com.alvevel.phonics.course.upload

import android.net.Uri
import app.http.client.GetTask
import app.http.client.HttpTask
import app.http.log.NativeReporter
import cn.cydevex.web.UploadResponse
import cn.cydevex.web.WebUtils2
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.gsonparsemodel.UploadBusinessModel
import com.obvalia.gop.GopManager
import com.obvalia.utils.extension.JsonUtils
import org.json.JSONObject
import java.io.File

class AudioUploader(
    val data: UploadBusinessModel,
    val result: (Result<UploadBusinessModel>) -> Unit
) {
    /**
     * Work starts in the constructor, so creating an instance is what triggers the upload; a
     * missing file fails at once without any network call.
     */
    init {
        val filePath = data.path

        // 检查文件是否存在
        if (!File(filePath).exists()) {
            NativeReporter.report("uploadRecordInfo", "本地音频文件不存在")
            result.invoke(Result.failure(Exception("录音文件不存在")))
        } else {
            uploadFile(filePath) { uploadResult ->
                if (uploadResult.isSuccess) {
                    // The post step runs only after a successful upload, using the cdn_url and
                    // duration JSON built by uploadFile.
                    postAudioResult(data, uploadResult.getOrThrow()) { postResult ->
                        if (postResult.isFailure) {
                            result.invoke(Result.failure(postResult.exceptionOrNull()!!))
                        }
                        if (postResult.isSuccess) {
                            result.invoke(Result.success(data))
                        }
                    }
                }
                if (uploadResult.isFailure) {
                    result.invoke(Result.failure(uploadResult.exceptionOrNull()!!))
                }
            }
        }
    }

    fun postAudioResult(
        data: UploadBusinessModel,
        uploadJson: JSONObject,
        callBack: (Result<UploadBusinessModel>) -> Unit
    ) {
        // data.info must hold a JSON object string, since the JSONObject constructor throws
        // JSONException for anything else.
        val businessData = JSONObject(data.info)

        // 把用户音频地址写入 audio_list[0]
        businessData.optJSONArray("audio_list")?.get(0).let {
            if (it is JSONObject) {
                it.put("user_audio", uploadJson.optString("cdn_url"))
            }
        }

        GetTask(
            "/thunnusapi/user/audio/result/post", AppGlobals.getDataService(),
            businessData,
        ) { task ->
            onPostResponse(callBack, data, uploadJson, task)
        }.execute()
    }

    /**
     * Maps the HTTP response onto callBack. A successful response passes data through unchanged.
     * Any other response fails with the server's error message and is reported with the file path,
     * endpoint and uploaded address.
     */
    private fun onPostResponse(
        callBack: (Result<UploadBusinessModel>) -> Unit,
        data: UploadBusinessModel,
        uploadJson: JSONObject,
        task: HttpTask,
    ) {
        val response = task.response
        if (response.success) {
            callBack.invoke(Result.success(data))
        } else {
            val msg = response?.getErrorMessage()
            callBack.invoke(Result.failure(Exception(msg)))

            NativeReporter.report(
                "uploadRecordInfo",
                "upload and report error," +
                        "path:${data.path}," +
                        "api:${"/thunnusapi/user/audio/result/post"}," +
                        "cdn:${uploadJson.optString("cdn_url")}," +
                        "msg:$msg"
            )
        }
    }

    fun uploadFile(path: String, callback: (Result<JSONObject>) -> Unit) {
        val uploadFile = File(path)
        val uploadFileLength = uploadFile.length()
        val uploadArgv = JsonUtils.jsonObjectOf(
            "url" to Uri.fromFile(uploadFile),
        )

        WebUtils2.uploadFile(null, null, uploadArgv.toString(), object : WebUtils2.UploadListener {
            override fun onSuccess(responseText: String?) {
                // The reply text is parsed into UploadResponse to pull out the uploaded file's
                // URL.
                val response = UploadResponse().apply { parse(responseText) }
                // duration is read from the local file at path, not from the upload reply.
                val json = JsonUtils.jsonObjectOf(
                    "cdn_url" to response.getUrl(),
                    "duration" to GopManager.getAudioDuration(path)
                )
                callback(Result.success(json))
            }

            override fun onFailure(message: String?) {
                // A null message becomes an empty one, so the failure still carries an Exception.
                callback(Result.failure(Exception(message ?: "")))
                NativeReporter.report("uploadRecordInfo", "upload and report error," +
                        "path:${path}," +
                        "api:${"/upload/onceaudio"}," +
                        "msg:$message")
            }
        })
    }
}
