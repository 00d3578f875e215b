/*
 * Drives a homework-report screen. It loads correction results from the server, turns each result
 * picture's questions into on-image annotations, fetches per-question explanations and uploads
 * screenshots. Network callbacks feed LiveData streams for upload, explanation dialog, report,
 * page index and image count, and code running on background dispatchers publishes through
 * postValue. Incomplete results are queried again through a main-thread Handler: message 1 targets
 * the class endpoint and message 2 the homework endpoint. Retries queued from fetchResult are 500
 * ms apart, and none is queued once two minutes have passed since startTime.
 */
package com.alvevel.phonics.rtc.report.preview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.ReportManager
import app.http.client.ApiClient
import app.http.client.HttpTask
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.rtc.model.CorrectItem
import com.alvevel.phonics.rtc.model.HomeworkCorrectDetailResponse
import com.alvevel.phonics.rtc.model.HomeworkCorrectResponse
import com.alvevel.phonics.rtc.model.Question
import com.alvevel.phonics.rtc.view.annotated_image.AnnotationItem
import com.alvevel.phonics.rtc.view.annotated_image.AnnotationPoint
import com.google.gson.Gson
import com.obvalia.utils.AccountManager
import com.obvalia.utils.extension.getScreenWidth
import com.obvalia.utils.toast.ToastUtil
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

class HomeworkReportViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Kept for the cache directory used by uploadCapture and the screen width read in
     * buildAnnotations.
     */
    private val app: Application = application

    // 上传图片状态
    private val _uploadState = MutableLiveData<UploadState2>()
    val uploadState: LiveData<UploadState2> = _uploadState

    // 答案状态
    private val _detailsState = MutableLiveData<DetailsUiState>()
    val detailsState: LiveData<DetailsUiState> = _detailsState

    // 报告状态
    private val _reportState = MutableLiveData<ReportUiState>(ReportUiState.ReportLoading)
    /**
     * Starts as ReportLoading, so observers have a state before any request is made.
     */
    val reportState: LiveData<ReportUiState> = _reportState

    /**
     * Holds a one-based page number: it becomes 1 once images arrive, and nextPage(p) stores p +
     * 1.
     */
    private val _pageIndex = MutableLiveData<Int>(0)
    val pageIndex: LiveData<Int> = _pageIndex

    private val _imageCount = MutableLiveData<Int>(0)
    val imageCount: LiveData<Int> = _imageCount

    /**
     * Maps a source picture URL to the server URL it was uploaded as. The map is only in memory
     * and is emptied in onCleared.
     */
    private val uploadedUrls = mutableMapOf<String, String>()

    /**
     * Baseline for the two-minute polling timeout in fetchResult. loadHomeworkReport and
     * loadPicCorrection reset it, and setStartTime can set it directly.
     */
    private var startTime = 0L

    /**
     * Set in onCleared so that a late response cannot queue another poll message after the pending
     * ones were removed.
     */
    private var cleared = false

    /**
     * Runs on the main looper. Each message carries the request JSONObject in obj, and any
     * exception, such as an obj of another type, is printed and dropped.
     */
    val handler = object :Handler(Looper.getMainLooper()){

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                when(msg.what){
                    1-> {
                        fetchResult(msg.obj as JSONObject,true)
                    }
                    2-> {
                        fetchResult(msg.obj as JSONObject,false)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces the polling baseline. A value far in the past makes the next incomplete response
     * hit the 120000 ms timeout instead of retrying.
     */
    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    /**
     * 上传截图
     */
    fun uploadCapture(bitmap: Bitmap,picUrl:String?) {
        // Identity check against the Loading singleton. A call made while an upload is in flight
        // is ignored, even for a picture whose URL is already cached.
        if (_uploadState.value === UploadState2.Loading) {
            return
        }
        // 避免重复上传
        viewModelScope.launch {
            var imgFile: File? = null
            try {
                // A null picUrl never hits the cache and is never stored, so such captures upload
                // every time.
                var url = picUrl?.let { uploadedUrls[it] }
                if (url != null) {
                    _uploadState.value = UploadState2.Success(url)
                    return@launch
                }
                // Set only after a cache miss, so a cached picture goes straight to Success
                // without a Loading state.
                _uploadState.value = UploadState2.Loading
                // 在IO线程执行耗时操作
                imgFile = withContext(Dispatchers.IO) {
                    // 保存到文件
                    val imgFile = File.createTempFile(
                        "homework_ask_capture_" + System.currentTimeMillis(),".jpg",app.cacheDir
                    )
                    // The bitmap is written as JPEG at quality 75 into a uniquely named temp file
                    // in the cache directory.
                    val fos = FileOutputStream(imgFile)
                    fos.use {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos)
                    }
                    imgFile
                }
                // Suspends until the upload callback resumes the continuation. Resumption returns
                // to the main dispatcher, so the next line still runs on the main thread.
                url = uploadFile(imgFile)
                _uploadState.value = UploadState2.Success(url)
                // Cached only after a successful upload, so a failed upload is retried on the next
                // call.
                if (picUrl != null) uploadedUrls.put(picUrl, url)
            } catch (e: Exception) {
                e.printStackTrace()
                _uploadState.value = UploadState2.Error(e.message?: "上传失败")
            }finally {
                // Removes the temp file on success and on failure. On a cache hit imgFile stays
                // null and nothing is deleted.
                imgFile?.delete()
            }
        }
    }

    /**
     * 上传图片
     */
    private suspend fun uploadFile(file: File): String {
        // Bridges the callback-based upload to a coroutine. The continuation must be resumed
        // exactly once, with the returned url or with an exception carrying the server error
        // message.
        return suspendCoroutine { cont ->
            val formParts: MutableList<ApiClient.FormPart> = ArrayList()
            // The image goes in the form field "data" with type image/jpeg, and the JSON body
            // carries the busstype value.
            formParts.add(ApiClient.FormPart(file, "data", "image/jpeg"))
            val postbody = JSONObject()
            postbody.put("busstype", "phonics_pub")
            NetworkConfig.createListRequest("/upload/once", formParts, postbody) { task ->
                try {
                    if (task.response.success) {
                        val url = task.response.data.optString("url")
                        cont.resume(url)
                    } else {
                        cont.resumeWithException(IllegalStateException(task.response.getErrorMessage()))
                    }
                    // Deletes the temp file as soon as the response arrives. uploadCapture's
                    // finally block deletes it again, and deleting a file that is already gone
                    // does nothing.
                    file.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    cont.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Example: nextPage(0) sets pageIndex to 1 and nextPage(2) sets it to 3.
     */
    fun nextPage(index: Int) {
        _pageIndex.setValue(index + 1)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every request created with this ViewModel as its tag, which covers report, poll
        // and detail requests.
        HttpTask.cancelByTag(this)
        uploadedUrls.clear()
        cleared = true
        // Drops queued polls of both kinds so that fetchResult is not called after the ViewModel
        // is gone.
        handler.removeMessages(1)
        handler.removeMessages(2)
    }

    /**
     *  题目详解
     */
    fun showDetail(correctItem: CorrectItem,questionIndex: Int) {
        // questionIndex must lie within questions, because List.get throws for an index outside
        // it. A null questions list makes the call do nothing.
        val question = correctItem.questions?.get(questionIndex)
        if (question != null) {
            // An empty detail triggers a fetch. The fetched text is not written back into the
            // question, so a later call for the same question fetches again.
            if (question.detail.isEmpty()){
                loadDetail(correctItem,questionIndex)
            }else _detailsState.value = DetailsUiState.ShowDialog(question.result, question.detail)
        }
    }

    /**
     *  题目详解
     */
    fun showQuestionDetail(question: Question?) {
        // Shows only details that are already present. A null question or an empty detail leaves
        // detailsState unchanged.
        if (question != null) {
            if (question.detail.isNotEmpty()){
                _detailsState.value = DetailsUiState.ShowDialog(question.result, question.detail)
            }
        }
    }

    /**
     *  批改详情
     */
    private fun loadDetail(correctItem:CorrectItem,questionIndex:Int) {
        viewModelScope.launch {
            try {
                // Resets the state first, so a ShowDialog left from an earlier question is not
                // replayed while this request runs.
                _detailsState.value = DetailsUiState.DetailsIdle
                // A missing question or id falls back to 0L, which is still sent to the server.
                val questionId = correctItem.questions?.get(questionIndex)?.questionId?: 0L
                val detail = requestDetail(questionId)
                val question = correctItem.questions?.get(questionIndex)
                val result = question?.result?: ""
                _detailsState.value = DetailsUiState.ShowDialog(result,detail)
            } catch (e: Exception) {
                // On any failure, including a missing detail, the state becomes DetailsLoading.
                _detailsState.value = DetailsUiState.DetailsLoading
            }
        }
    }

    /**
     * Asks for a single question's correction by sending its id as a one-element question_ids
     * array, and returns the detail text of the first entry in correctList.
     */
    private suspend fun requestDetail(questionId: Long) : String {
        return suspendCoroutine { cont ->
            val json = JSONObject()
            json.put("question_ids", JSONArray(longArrayOf(questionId)))
            NetworkConfig.createRequestWithTag(
                this,
                "/thunnusapi-a/app/user/homework/question/correct",
                json
            ) { httpTask ->
                if (httpTask.response.success) {
                    // runCatching turns a parse failure into null, which then falls through to the
                    // exception below.
                    val data = runCatching { Gson().fromJson(
                        httpTask.response.data.toString(),
                        HomeworkCorrectDetailResponse::class.java
                    ) }.getOrNull()
                    val questionItem = data?.ent?.correctList?.firstOrNull()
                    if (questionItem?.detail?.isNotEmpty() == true) {
                        cont.resume(questionItem!!.detail)
                        // Returning here keeps the continuation from being resumed a second time
                        // by the line after the if.
                        return@createRequestWithTag
                    }
                }
                // Reached on an unsuccessful response, an unparsable body, an empty correctList or
                // an empty detail.
                cont.resumeWithException(IllegalStateException("数据异常"))
            }
        }
    }

    /**
     *  查询全部批改结果
     */
    private fun fetchResult(json:JSONObject,isClass:Boolean){
        // The same json is re-sent on each poll. isClass selects the class endpoint (message 1) or
        // the homework endpoint (message 2).
        NetworkConfig.createRequestWithTag(
            this,
            if (isClass) "/aitutorapi/app/user/resource/correct/result"
            else "/thunnusapi-a/app/user/homework/correct/result",
            json
        ) { httpTask ->
            if (httpTask.response.success) {
                try {
                    val data = httpTask.response.data?.toString() ?: ""
                    val homeworkCorrectResponse = Gson().fromJson(data, HomeworkCorrectResponse::class.java)
                    if (homeworkCorrectResponse != null && homeworkCorrectResponse.ent != null) {
                        if (isClass) {
                            // Elvis binds tighter than the comparison, so a null correctList
                            // counts as size 0.
                            if (homeworkCorrectResponse.ent.correctList?.size?: 0 > 0){
                                // In the class path, completion is judged by the first correction
                                // item alone.
                                if (homeworkCorrectResponse.ent.correctList[0].complete()){
                                    val homeworkList = homeworkCorrectResponse.ent.correctList
                                    val pair = buildAnnotations(homeworkList)
                                    // postValue is used because this callback's thread is not
                                    // known to be the main thread.
                                    _reportState.postValue(ReportUiState.Success(pair.first,homeworkList,pair.second))
                                }else{
                                    // Stops the retry chain once onCleared has run.
                                    if (cleared){
                                        return@createRequestWithTag
                                    }
                                    // 120000 ms is two minutes measured from startTime. With 500
                                    // ms delays this allows a few hundred polls, fewer when
                                    // requests are slow.
                                    if (System.currentTimeMillis() - startTime > 120000){
                                        ToastUtil.show("查询作业报告超时～")
                                        ReportManager.reportTag("HWReport","批改超时")
                                    }else{
                                        val msg = Message.obtain()
                                        msg.what = 1
                                        msg.obj = json
                                        handler.sendMessageDelayed(msg, 500)
                                    }
                                }
                            }else{
                                // Reached in the class path when correctList is empty. Completion
                                // is then read from ent, and a retry uses message 2.
                                if (homeworkCorrectResponse.ent.complete()){
                                    val homeworkList = homeworkCorrectResponse.ent.correctList
                                    val pair = buildAnnotations(homeworkList)
                                    _reportState.postValue(ReportUiState.Success(pair.first,homeworkList,pair.second))
                                }else{
                                    if (cleared){
                                        return@createRequestWithTag
                                    }
                                    if (System.currentTimeMillis() - startTime > 120000){
                                        ToastUtil.show("查询作业报告超时～")
                                        ReportManager.reportTag("HWReport","家庭作业超时")
                                    }else{
                                        val msg = Message.obtain()
                                        msg.what = 2
                                        msg.obj = json
                                        handler.sendMessageDelayed(msg, 500)
                                    }
                                }
                            }
                        }
                    }else{
                        // A null body or a null ent is retried, like an incomplete result, until
                        // the timeout. This branch does not check cleared.
                        if (System.currentTimeMillis() - startTime > 120000){
                            ToastUtil.show("查询作业报告超时～")
                            ReportManager.reportTag("HWReport",if (isClass)"批改超时2" else "家庭作业超时2")
                        }else{
                            val msg = Message.obtain()
                            msg.what = if (isClass) 1 else 2
                            msg.obj = json
                            handler.sendMessageDelayed(msg, 500)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A failed response shows the server message, reports it, and ends polling.
                ToastUtil.show(httpTask.response.getErrorMessage())
                ReportManager.reportTag("HWReport",if (isClass)"批改error: ${httpTask.response.getErrorMessage()}" else "家庭作业error: ${httpTask.response.getErrorMessage()}")
            }
        }
    }

    /**
     *  作业报告
     */
    fun loadHomeworkReport(jsonParams: String) {
        // Resets the timeout baseline for every poll chain that starts from this report.
        startTime = System.currentTimeMillis()
        // Work runs on Dispatchers.Default, so every LiveData write in this block uses postValue.
        viewModelScope.launch(Dispatchers.Default) {
            // 请求服务端数据
            _reportState.postValue(ReportUiState.ReportLoading)
            val jsonRequest = JSONObject(jsonParams)
            NetworkConfig.createRequestWithTag(
                this@HomeworkReportViewModel,
                "/thunnusapi-a/app/user/homework/correct/result",
                jsonRequest
            ) { httpTask ->
                try {
                    if (httpTask.response.success) {
                        val data = httpTask.response.data?.toString() ?: ""
                        val homeworkCorrectResponse = Gson().fromJson(data, HomeworkCorrectResponse::class.java)
                        if (homeworkCorrectResponse != null && homeworkCorrectResponse.ent != null) {
                            // The list holds one URL per correction item, including empty ones.
                            // buildAnnotations later drops items with an empty pic, so imageCount
                            // can exceed the number of annotated pages.
                            val originImage = homeworkCorrectResponse.ent.correctList?.map { it.pic }?: emptyList()
                            if (originImage.isNotEmpty()){
                                _reportState.postValue(ReportUiState.ImageReady(originImage))
                                _imageCount.postValue(originImage.size)
                                _pageIndex.postValue(if (originImage.isEmpty()) 0 else 1)
                            }
                            if (homeworkCorrectResponse.ent.correctList?.size?: 0 > 0){
                                val homeworkList = homeworkCorrectResponse.ent.correctList
                                val pair = buildAnnotations(homeworkList)
                                // Partial results are published at once, before polling completes
                                // them.
                                _reportState.postValue(ReportUiState.Success(pair.first,homeworkList,pair.second))
                                if (!homeworkCorrectResponse.ent.complete()){
                                    val msg = Message.obtain()
                                    msg.what = 2
                                    msg.obj = jsonRequest
                                    // The first poll is sent without delay, as message 2 to the
                                    // homework endpoint with the original request.
                                    handler.sendMessage(msg)
                                }
                            }
                        }else{
                            ToastUtil.show("查询作业报告失败～")
                            ReportManager.reportTag("HWReport","家庭作业没数据")
                        }
                    }else{
                        ToastUtil.show(httpTask.response.getErrorMessage())
                        ReportManager.reportTag("HWReport","家庭作业数据异常：${httpTask.response.getErrorMessage()}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ReportManager.reportTag("HWReport","家庭作业数据异常：${e.message}")
                }
            }
        }
    }

    /**
     * Shows one picture right away, then requests its correction using the picture URL and the
     * current user id.
     */
    fun loadPicCorrection(picUrl:String){
        viewModelScope.launch(Dispatchers.Default) {
            // 请求服务端数据
            _reportState.postValue(ReportUiState.ReportLoading)
            val originImage = arrayListOf(picUrl)
            _reportState.postValue(ReportUiState.ImageReady(originImage))
            _imageCount.postValue(originImage.size)
            // Always 1 here, since the list has exactly one element.
            _pageIndex.postValue(if (originImage.isEmpty()) 0 else 1)
            val jsonParams = JSONObject()
            jsonParams.put("pic", picUrl)
            jsonParams.put("uid", AccountManager.instance().userId())
            // Resets the timeout baseline for the poll chain that may follow.
            setStartTime(System.currentTimeMillis())

            NetworkConfig.createRequestWithTag(
                this@HomeworkReportViewModel,
                "/aitutorapi/app/user/pic/correct/result",
                jsonParams
            ) { httpTask ->
                if (httpTask.response.success) {
                    try {
                        val data = httpTask.response.data?.toString() ?: ""
                        val homeworkCorrectResponse = Gson().fromJson(data, HomeworkCorrectResponse::class.java)
                        if (homeworkCorrectResponse != null && homeworkCorrectResponse.ent != null) {
                            if (homeworkCorrectResponse.ent.correctList?.size?: 0 > 0){
                                // Despite its name, this holds only the first correction item,
                                // whose completion decides whether polling starts.
                                val homeworkList = homeworkCorrectResponse.ent.correctList[0]
                                val pair = buildAnnotations(homeworkCorrectResponse.ent.correctList)
                                _reportState.postValue(ReportUiState.Success(pair.first,homeworkCorrectResponse.ent.correctList,pair.second))
                                if (!homeworkList.complete()){
                                    val jsonObject = JSONObject()
                                    // Polling switches to the class endpoint (message 1), keyed
                                    // only by the first item's resource_id.
                                    jsonObject.put("resource_id", homeworkList.resource_id)
                                    val msg = Message.obtain()
                                    msg.what = 1
                                    msg.obj = jsonObject
                                    handler.sendMessage(msg)
                                }
                            }
                        }else{
                            ToastUtil.show("查询作业报告失败～")
                            ReportManager.reportTag("HWReport","作业批改没数据")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ReportManager.reportTag("HWReport","作业批改异常：${e.message}")
                    }
                }else{
                    ToastUtil.show(httpTask.response.getErrorMessage())
                    ReportManager.reportTag("HWReport","作业批改数据异常：${httpTask.response.getErrorMessage()}")
                }
            }
        }
    }


    /**
     * Returns two parallel lists: the picture URL and that picture's annotations for each item
     * with a non-empty pic. Items with an empty pic are skipped in both lists, so indices follow
     * pictures rather than data. Example: items with pics "a", "", "b" give two entries.
     */
    private fun buildAnnotations(data: List<CorrectItem>): Pair<List<String>, List<List<AnnotationItem>>> {
        if (data.isEmpty()) return Pair(emptyList(), emptyList())
        // Passed to each getRectF call, so the rectangles are computed against the current screen
        // width.
        val screenWidth = getScreenWidth(app)
        val homeworkList = mutableListOf<String>()
        val annotationItemList = mutableListOf<MutableList<AnnotationItem>>()
        data.forEach { item ->
            if (item.pic.isNotEmpty()) {
                homeworkList.add(item.pic)
                val pictureAnnotations = mutableListOf<AnnotationItem>()
                val homeworkId = item.homeworkId
                item.questions?.forEachIndexed { index, question ->
                    val annotationPoints = mutableListOf<AnnotationPoint>()
                    question.innerQuestions?.forEach { innerQuestion ->
                        if (innerQuestion.hasPoints()) {
                            annotationPoints.add(
                                AnnotationPoint(
                                    innerQuestion.result == "答对了",
                                    innerQuestion.getRectF(screenWidth.toFloat())
                                )
                            )
                        }
                    }
                    // The id is the homework id and question id joined as text, so 12 and 345 give
                    // "12345".
                    pictureAnnotations.add(
                        AnnotationItem(
                            "$homeworkId${question.questionId}",
                            question.getRectF(screenWidth.toFloat()),
                            false,question.correct_status,question.correct_icon,
                            annotationPoints,
                        )
                    )
                }?: run {
                    // A null questions list still yields one placeholder annotation: an empty id,
                    // an empty RectF, status 0 and no points.
                    pictureAnnotations.add(
                        AnnotationItem(
                            "",
                            RectF(),
                            false,0,"",
                            emptyList()
                        )
                    )
                }
                // An empty, non-null questions list adds an empty annotation list for that picture.
                annotationItemList.add(pictureAnnotations)
            }
        }
        // Both lists grow together inside the same branch, so their sizes always match.
        return Pair(homeworkList, annotationItemList)
    }


    // 上传截屏
    sealed class UploadState2{
        // 加载中
        object Loading : UploadState2()

        // 成功
        data class Success(val imageUrl: String) : UploadState2()

        // 上传错误
        data class Error(val message: String) : UploadState2()
    }

    // 解析
    sealed class DetailsUiState{

        /**
         * Set by loadDetail just before it sends the request.
         */
        object DetailsIdle : DetailsUiState()

        /**
         * Set by loadDetail when the request or the parsing fails.
         */
        object DetailsLoading : DetailsUiState()

        /**
         * Carries the question's result text and the explanation shown in the dialog.
         */
        data class ShowDialog(val answerString: String,val detail: String) : DetailsUiState()
    }

    // 报告状态
    sealed class ReportUiState{
        // 加载中
        object ReportLoading : ReportUiState()
        // 成功
        data class Success(val imageUrls: List<String>,val homeworkData: List<CorrectItem>,val annotations: List<List<AnnotationItem>>) : ReportUiState()

        // 图片就绪
        data class ImageReady(val imageUrls: List<String>): ReportUiState()

        // 失败
        data class Error(val message: String) : ReportUiState()
    }

}
