/*
 * Drives a scan-card result screen: it loads a word's image, audio and text, uploads a recorded
 * answer, then asks for a score and publishes it. loadWord fills the word fields, and
 * uploadRecording sends the audio file as a form part. On success, onUploadResult builds a voice
 * message from the server data and passes its URL, with the loaded word text, to fetchScanScore.
 * These methods share the recordEnabled and uploading flags, which lock recording while a request
 * is in flight. loadWord should finish before scoring, since the score request reads wordContent.
 */
package com.alvevel.phonics.scancard

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.http.client.ApiClient
import app.http.client.HttpManager
import app.http.client.HttpTask
import cn.cydevex.web.VoiceMessageContent
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.banner.ScanCardRepository
import com.alvevel.phonics.base.extension.logViewModel
import com.alvevel.phonics.base.gsonparsemodel.ScanCardScore
import com.alvevel.phonics.base.viewmodel.BaseViewModel
import com.obvalia.utils.extension.JsonUtils
import org.json.JSONObject
import java.io.File

class ScanCardResultViewModel(
    private val dataRepository: ScanCardRepository,
    schedulerProvider: StateProvider
) : BaseViewModel<Any>(dataRepository, schedulerProvider) {

    /**
     * Filled only by a successful loadWord; wordContent is also the text sent for scoring.
     */
    private val wordImage = MutableLiveData<String>()
    private val wordAudio = MutableLiveData<String>()
    private val wordContent = MutableLiveData<String>()
    private var voiceMessage: VoiceMessageContent? = null

    /**
     * Set true by showResult or when a score arrives; nothing in this class sets it back to false.
     */
    private val resultVisible = MutableLiveData<Boolean>()
    private val scoreResult = MutableLiveData<ScanCardScore?>()
    private val recordEnabled = ObservableField<Boolean>()
    private val playEnabled = ObservableField<Boolean>()
    private val uploading = ObservableField<Boolean>()
    private val voiceUrl = MutableLiveData<String>()
    private val errorMessage = MutableLiveData<String>()

    fun getScoreResult() = scoreResult
    fun getWordAudio() = wordAudio
    fun getWordImage() = wordImage
    fun getUploading() = uploading
    fun getVoiceUrl() = voiceUrl

    fun getRecordEnabled() = recordEnabled

    fun getResultVisible() = resultVisible

    fun getErrorMessage() = errorMessage

    fun getWordContent() = wordContent

    fun showResult() {
        resultVisible.value = true
    }

    /**
     * On failure or a null model the word fields keep their old values. Assigning value means the
     * repository must call back on the main thread.
     */
    fun loadWord(key: String) {
        dataRepository.fetchWorld(key) {
            if (it.isSuccess) {
                it.getOrNull()?.let { world ->
                    wordImage.value = world.wordimg
                    wordAudio.value = world.wordaudio
                    wordContent.value = world.wordcontent
                }
            }
        }
    }

    /**
     * Sets every given field to the same state; with no fields passed it does nothing.
     */
    fun setFlags(state: Boolean, vararg field: ObservableField<Boolean>) {
        field.forEach {
            it.set(state)
        }
    }

    /**
     * Recording goes false and uploading goes true here, and the score callback sets them back.
     * A failed upload also sets them back and updates errorMessage.
     */
    fun uploadRecording(recordFilePath: String, duration: Double) {
        errorMessage.value = "上传中..."
        setFlags(false, recordEnabled)
        setFlags(true, uploading)

        // Duration is rounded up, so 2.1 becomes 3; the JSON string is built now and captured for
        // the upload callback.
        val voiceData = VoiceMessageContent(
            recordFilePath, Math.ceil(
                duration
            ).toInt()
        ).toJson().toString()
        val files = buildAudioFiles(recordFilePath)
        val params = buildUploadParams()

        dataRepository.uploadScan(files, params) {
            onUploadResult(voiceData, it)
        }
    }

    private fun onUploadResult(
        voiceData: String,
        it: HttpTask
    ) {
        if (it.response.success) {
            if (null != it.response.data) {
                voiceMessage = VoiceMessageContent()
                voiceMessage?.setContent(
                    voiceData, it.response.data.toString()
                )

                voiceUrl.value = voiceMessage?.url()
                val upload = voiceMessage!!

                // If wordContent was never loaded, an empty string is sent as the text to score.
                dataRepository.fetchScanScore(upload.url(), wordContent.value ?: "") {

                    logViewModel(it?.wordcontent)

                    // A null score is published as well, and the result still becomes visible and
                    // recording is unlocked.
                    scoreResult.value = it
                    resultVisible.value = true
                    setFlags(true, recordEnabled)
                    setFlags(false, uploading)
                }
            }
        } else {
            errorMessage.value = it.response.getErrorMessage()
            setFlags(true, recordEnabled)
            setFlags(false, uploading)
        }
    }

    /**
     * Holds a single key naming the business type of the upload.
     */
    private fun buildUploadParams(): JSONObject {
        val params = JsonUtils.toJsonObject(
            "busstype" to "palfish_im_audio"
        )
        return params
    }

    /**
     * One part with field name data, sent as AMR audio.
     */
    private fun buildAudioFiles(recordFilePath: String): Collection<ApiClient.FormPart> {
        val files = listOf<ApiClient.FormPart>(
            ApiClient.FormPart(
                File(recordFilePath), "data", "audio/amr"
            )
        )
        return files
    }

    /**
     * Starts with recording and playback allowed and no upload running, so the first
     * uploadRecording can proceed.
     */
    init {
        recordEnabled.set(true)
        playEnabled.set(true)
        uploading.set(false)
    }
}
