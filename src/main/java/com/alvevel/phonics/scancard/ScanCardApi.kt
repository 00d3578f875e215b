/*
 * Sends word-learning requests to the backend and turns the replies into typed results for
 * callers. fetchScanScore, fetchWorld and checkWordExist each build a request from a path suffix,
 * a JSON extras object, a response listener and a RequestHandler, then execute it. The nested
 * listener classes turn the returned ResultState into a Kotlin Result, and report server errors
 * and Gson parse errors through NativeReporter. scanCardOcr writes a bitmap to a JPEG file,
 * uploads it as a multipart form, and hands back the recognized words joined into one string
 * through collectWords.
 */
package com.alvevel.phonics.scancard

import android.graphics.Bitmap
import app.http.client.ApiClient
import app.http.client.HttpManager
import app.http.client.HttpTask
import app.http.client.UploadTask
import app.http.log.NativeReporter
import com.alvevel.phonics.base.AppContextHolder
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.extension.runInBackground
import com.alvevel.phonics.base.gsonparsemodel.ScanCardScore
import com.alvevel.phonics.base.gsonparsemodel.WordExistModel
import com.alvevel.phonics.base.gsonparsemodel.WorldModel
import com.alvevel.phonics.scancard.model.Data
import com.alvevel.phonics.scancard.model.WordModel
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ScanCardApi: com.alvevel.phonics.base.banner.ScanCardApi {
    /**
     * Passes the form parts and JSON straight to an UploadTask for the fixed "/upload/onceaudio"
     * path and runs it; the listener receives the finished task with no conversion here.
     */
    override fun uploadScan(
        files: Collection<ApiClient.FormPart>,
        json: JSONObject,
        listener: HttpTask.OnTaskFinishListener
    ) {
        UploadTask("/upload/onceaudio", null, files, json, listener).execute()
    }

    /**
     * Asks the server to score the audio at uri against the word text; the callback receives the
     * parsed score, or null when the request fails or the reply cannot be parsed.
     */
    override fun fetchScanScore(uri: String, text: String, callback: (ScanCardScore?) -> Unit) {
        fun responseListener(callback: (ScanCardScore?) -> Unit): HttpCallback<ResultState> {
            // Adapts the listener's Result to the nullable score callback, so callers cannot tell
            // a failed request from a reply Gson rejects.
            fun handlerResult(it: Result<Any?>) {
                fun parseJson(json: JSONObject): ScanCardScore? {
                    try {
                        return JsonUtils.gson().fromJson(json.toString(), ScanCardScore::class.java)
                    } catch (e: JsonSyntaxException) {
                        return null
                    }
                }
                // getOrNull yields null for a failure Result, and the safe call then skips parsing
                // and passes null to the callback.
                val data = it.getOrNull() as JSONObject?
                callback(data?.run { parseJson(this) })
            }

            // The url given to the listener is used only in its NativeReporter messages; the
            // request path itself is set through suffix below.
            return WordAudioResponseListener(callback = ::handlerResult, url = "/wechat/wechatcourse/word/audio/evaluation")
        }


        // The server reads the audio location from "wordaudio" and the word from "word".
        val extras = JsonUtils.jsonObjectOf(
            "wordaudio" to uri,
            "word" to text
        )
        val url = "/wechat/wechatcourse/word/audio/evaluation"
        val request = RequestBuilder().apply {
            suffix(url)
            code(0)
            extras(extras)
            listener(responseListener(callback = callback))
            requester(RequestHandler())
        }.build()
        request.execute()
    }

    /**
     * Looks up word details by word id; the callback receives success with a WorldModel or a
     * failure carrying the error.
     */
    override fun fetchWorld(key: String, callback: (Result<WorldModel>) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        fun responseListener(callback: (Result<WorldModel>) -> Unit): HttpCallback<ResultState> {
            // The unchecked cast holds because WorldInfoResponseListener only wraps a parsed
            // WorldModel on success, or an exception on failure.
            return WorldInfoResponseListener(callback = { callback(it as Result<WorldModel>) }, url = "/wechat/wechatcourse/word/info/get")
        }
        val extras = JsonUtils.jsonObjectOf(
            "wordid" to key
        )
        val url = "/wechat/wechatcourse/word/info/get"
        val request = RequestBuilder().apply {
            suffix(url)
            code(0)
            extras(extras)
            listener(responseListener(callback = callback))
            requester(RequestHandler())
        }.build()
        request.execute()
    }
    /**
     * Turns a card photo into recognized text; the callback receives the joined words, or null
     * when the upload fails or the reply carries no parsable "ent" object.
     */
    fun scanCardOcr(image: Bitmap, callback: (String?) -> Unit) {
        // Runs the compress, file write and upload request inside the block given to
        // runInBackground instead of on the caller's thread.
        runInBackground(object: (() -> Unit) {
            override fun invoke() {
                fun uploadImage(file: File, callback: (String?) -> Unit) {
                    fun handlerUploadResult(task: HttpTask, callback: (String?) -> Unit) {
                        val result = task.response
                        fun parseJson(json: JSONObject): WordModel? {
                            try {
                                return JsonUtils.gson().fromJson(json.toString(), WordModel::class.java)
                            } catch (e: JsonSyntaxException) {
                                return null
                            }
                        }
                        if (result.success) {
                            // The recognized words sit in the "ent" object of the reply data; a
                            // missing "ent" or a parse failure gives a null model, and
                            // collectWords then passes null on.
                            collectWords(callback, result.data.optJSONObject("ent")?.run { parseJson(this) })
                        } else {
                            collectWords(callback, null)
                        }
                    }
                    // The image goes up as a single form field named "data" with the MIME type
                    // "image/jpeg".
                    val part = ApiClient.FormPart(file, "data", "image/jpeg")
                    NetworkConfig.createListRequest("/ktapi/base/ocr/sacn/picture/literacy"
                    , arrayListOf(part)
                    , null) { task -> handlerUploadResult(task, callback) }

                }
                // Compresses the bitmap and writes the bytes to a fixed file under the app's files
                // directory, so each call overwrites the previous picture.
                fun file(image: Bitmap): File {
                    val baos = ByteArrayOutputStream()
                    // Quality 20 on Android's 0–100 JPEG scale, so the file uploaded is strongly
                    // compressed.
                    image.compress(Bitmap.CompressFormat.JPEG, 20, baos)
                    val imageInByte = baos.toByteArray()
                    val encodedBase64: CharArray = android.util.Base64.encodeToString(imageInByte, android.util.Base64.NO_WRAP).toCharArray()
                    val base64Image = "image=" + URLEncoder.encode(String(encodedBase64))
                    // One fixed file name is shared by all calls, so two scans in flight at once
                    // can write over each other's image.
                    val path = AppContextHolder.app.filesDir.absolutePath + "/" + "scancardresult"
                    val file = File(path)
                    file.writeBytes(imageInByte)
                    return file
                }

                // The file must be fully written before the upload starts, because the form part
                // reads from it.
                val imageFile = file(image)
                uploadImage(file = imageFile, callback = callback)

            }
        })
    }
    /**
     * Asks whether the given word exists on the server; the callback receives success with the
     * parsed model, or a failure with the server message or parse exception.
     */
    fun checkWordExist(key: String, callback: (Result<WordExistModel?>) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        fun responseListener(callback: (Result<WordExistModel?>) -> Unit): HttpCallback<ResultState> {
            // The cast is unchecked, and holds because the listener only emits a WordExistModel or
            // an exception.
            return WordExistResponseListener(callback = { callback(it as Result<WordExistModel?>) }, url = "/wechat/wechatcourse/word/exist/status")
        }

        val extras = JsonUtils.jsonObjectOf(
            "word" to key
        )
        val url = "/wechat/wechatcourse/word/exist/status"
        val request = RequestBuilder().apply {
            suffix(url)
            code(0)
            extras(extras)
            listener(responseListener(callback = callback))
            requester(RequestHandler())
        }.build()
        request.execute()
    }

    companion object {
        // Joins the recognized word contents, ordered by position, into one string.
        private fun collectWords(callback: (String?) -> Unit, model: WordModel?) {
            // Words are sorted ascending by the y of their top-left corner, so with words "b" at
            // y=40 and "a" at y=10 the result is "ab". A null model or null word list gives null,
            // and an empty list gives an empty string.
            val text = model?.words?.sortedWith { o1: Data, o2: Data -> o1.top_left.y - o2.top_left.y }?.map { it.content }?.joinToString(separator = "")
            callback(text)
        }
    }

    /**
     * Turns a ResultState into a Result for the score request; a null callback means the outcome
     * is only reported, not delivered.
     */
    class WordAudioResponseListener(private val callback: ((Result<Any?>) -> Unit)?, private val url: String) : HttpCallback<ResultState> {
        /**
         * Stores the exception in the shared ref before reporting it, so onResponse can return
         * that same exception as the failure cause.
         */
        class WordAudioJsonErrorLogger(private val error: Ref.ObjectRef<JsonSyntaxException>, private val url: String): (JsonSyntaxException) -> Unit {
            override fun invoke(exception: JsonSyntaxException) {
                error.element = exception
                NativeReporter.report("common", "网络json解析错误，url${url},errMsg${error.element?.message},${error.element?.cause}")
            }
        }

        override fun onResponse(state: ResultState) {
            if (state.isSuccess) {
                if (JSONObject::class == JSONObject::class) {
                    // On success the raw extras are passed on as a JSONObject, or null if the
                    // extras are of another type; no Gson parsing takes place on this path.
                    callback?.invoke(Result.success(state.getExtras() as? JSONObject))
                } else if (JSONObject::class == ResultState::class) {
                    callback?.invoke(Result.success(state as? JSONObject))
                } else {
                    val error = Ref.ObjectRef<JsonSyntaxException>()
                    val model = state.getExtras()?.let {
                        try {
                            JsonUtils.gson().fromJson(it.toString(), JSONObject::class.java)
                        } catch (e: JsonSyntaxException) {
                            WordAudioJsonErrorLogger(error, url).invoke(e)
                            null
                        }
                    }

                    if (model == null) {
                        callback?.invoke(Result.failure( error.element ?: Exception("")))
                    } else {
                        callback?.invoke(Result.success(model))
                    }
                }
            } else {
                // A failed request is reported with its URL, message and code, and the callback
                // then gets a failure built from the server message.
                NativeReporter.report("common", "接口错误，url${url},errMsg${state.getMessage()},errCode${state.getCode()}")
                callback?.invoke(Result.failure(Exception(state.getMessage())))
            }
        }
    }
    /**
     * Listener for the word-exist request; it follows the same success and failure rules as
     * WordAudioResponseListener but parses a WordExistModel.
     */
    class WordExistResponseListener(private val callback: ((Result<Any?>) -> Unit)?, private val url: String) : HttpCallback<ResultState> {
        class WordExistJsonErrorLogger(private val error: Ref.ObjectRef<JsonSyntaxException>, private val url: String): (JsonSyntaxException) -> Unit {
            override fun invoke(exception: JsonSyntaxException) {
                error.element = exception
                NativeReporter.report("common", "网络json解析错误，url${url},errMsg${error.element?.message},${error.element?.cause}")
            }
        }

        override fun onResponse(state: ResultState) {
            if (state.isSuccess) {
                if (WordExistModel::class == JSONObject::class) {
                    callback?.invoke(Result.success(state.getExtras() as? WordExistModel))
                } else if (WordExistModel::class == ResultState::class) {
                    callback?.invoke(Result.success(state as? WordExistModel))
                } else {
                    // The ref starts empty and is filled only by the error logger, which tells a
                    // Gson failure apart from missing extras.
                    val error = Ref.ObjectRef<JsonSyntaxException>()
                    val model = state.getExtras()?.let {
                        try {
                            JsonUtils.gson().fromJson(it.toString(), WordExistModel::class.java)
                        } catch (e: JsonSyntaxException) {
                            WordExistJsonErrorLogger(error, url).invoke(e)
                            null
                        }
                    }

                    if (model == null) {
                        // Missing extras leave the ref empty, so the failure carries a plain
                        // Exception with an empty message instead of a parse error.
                        callback?.invoke(Result.failure( error.element ?: Exception("")))
                    } else {
                        callback?.invoke(Result.success(model))
                    }
                }
            } else {
                NativeReporter.report("common", "接口错误，url${url},errMsg${state.getMessage()},errCode${state.getCode()}")
                callback?.invoke(Result.failure(Exception(state.getMessage())))
            }
        }
    }

    /**
     * Listener for the word-info request; it parses a WorldModel from the extras and otherwise
     * matches the other two listeners.
     */
    class WorldInfoResponseListener(private val callback: ((Result<Any?>) -> Unit)?, private val url: String) : HttpCallback<ResultState> {
        class WorldInfoJsonErrorLogger(private val error: Ref.ObjectRef<JsonSyntaxException>, private val url: String): (JsonSyntaxException) -> Unit {
            override fun invoke(exception: JsonSyntaxException) {
                error.element = exception
                NativeReporter.report("common", "网络json解析错误，url${url},errMsg${error.element?.message},${error.element?.cause}")
            }
        }

        override fun onResponse(state: ResultState) {
            if (state.isSuccess) {
                if (WorldModel::class == JSONObject::class) {
                    callback?.invoke(Result.success(state.getExtras() as? WorldModel))
                } else if (WorldModel::class == ResultState::class) {
                    callback?.invoke(Result.success(state as? WorldModel))
                } else {
                    val error = Ref.ObjectRef<JsonSyntaxException>()
                    // Extras are reparsed from their string form, so any object whose toString is
                    // valid JSON for WorldModel is accepted.
                    val model = state.getExtras()?.let {
                        try {
                            JsonUtils.gson().fromJson(it.toString(), WorldModel::class.java)
                        } catch (e: JsonSyntaxException) {
                            WorldInfoJsonErrorLogger(error, url).invoke(e)
                            null
                        }
                    }

                    if (model == null) {
                        // A null model means either no extras or a parse error; the captured
                        // JsonSyntaxException is preferred when there is one.
                        callback?.invoke(Result.failure( error.element ?: Exception("")))
                    } else {
                        callback?.invoke(Result.success(model))
                    }
                }
            } else {
                // The report is sent before the callback, so it is logged even when the callback
                // is null.
                NativeReporter.report("common", "接口错误，url${url},errMsg${state.getMessage()},errCode${state.getCode()}")
                callback?.invoke(Result.failure(Exception(state.getMessage())))
            }
        }
    }
}
