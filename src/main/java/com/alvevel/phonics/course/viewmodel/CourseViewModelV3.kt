/*
 * Loads the course page's data into LiveData fields: the subject list, per-subject course lists, a
 * prompt result, the first link of one banner group, and one ad item. Each load method starts a
 * request, and its callback writes the matching field, so a screen observes the fields and then
 * calls the load methods. Prompt requests go through RequestBuilder with a handler that turns a
 * ResultState into a Result, parsing extras with Gson and reporting failures through
 * NativeReporter. Per-subject LiveData instances live in a map, so repeated loads reuse the same
 * instance.
 */
package com.alvevel.phonics.course.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.model.AdRequest
import com.alvevel.phonics.base.banner.BannerPositionLoader
import com.alvevel.phonics.base.banner.CourseService
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.gsonparsemodel.CourseListV3
import com.alvevel.phonics.base.gsonparsemodel.Subject
import com.alvevel.phonics.base.gsonparsemodel.Subjects
import com.alvevel.phonics.course.gsonparsemodel.CourseDianPing
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import lib.common.ad.AdTracker
import app.http.log.NativeReporter
import org.json.JSONObject

class CourseViewModelV3(private val ds: CourseService) : ViewModel() {

    val subjectsLiveData = MutableLiveData<Subjects?>()
    val dianPingLiveData = MutableLiveData<CourseDianPing?>()
    /**
     * Holds one LiveData per subject, created on first access and kept for the view model's
     * lifetime; lookups depend on Subject's equals and hashCode.
     */
    private val subjectCourseLiveDataMap = hashMapOf<Subject, MutableLiveData<CourseListV3>>()
    val firstCourseLiveData = MutableLiveData<AdLinkData?>()
    val adLiveData = MutableLiveData<AdItem?>()
    public fun loadInitialData() {
        // Starts three independent requests with no ordering between them; a failed subjects fetch
        // publishes null rather than keeping the previous list.
        ds.fetchSubjects { result ->
            subjectsLiveData.value = result.getOrNull()
        }
        loadPrompt()
        loadDianPing()
    }

    public fun loadAd() {
        val adIds = when {
            // 正式包用正式ID
            NetworkConfig.isProductEnv() -> 1170146L
            // 其他环境用测试广告位ID
            else -> 1125019L
        }
        // The request type is fixed at 1, and only the position ID depends on the environment.
        val request = AdRequest.Builder().also{
            it.setType(1)
            it.setPositionId(adIds)
        }.build()
        // The callback passes the loaded AdInfo, which may be null, to handleAdResult.
        AdTracker.getInstance().load(request){
            handleAdResult(it)
        }
    }

    /**
     * Publishes only the first item; a null info, a null item list or an empty list all publish
     * null.
     */
    private fun handleAdResult(adInfo: AdInfo?) {
        adLiveData.value = adInfo?.items?.getOrNull(0)
    }

    /**
     * A null subject is ignored; otherwise the result, or null on failure, goes to that subject's
     * LiveData, which is created here if nothing has asked for it yet.
     */
    public fun loadSubjectCourses(subject: Subject?) {
        if (subject == null) return
        ds.fetchSubjectCourses(subject){ result ->
            subject.getSubjectCourseLiveData().value = result.getOrNull()
        }
    }

    /**
     * As a member extension it can only be called with this view model in scope; getOrPut returns
     * the same instance for equal subjects, so observers attached before a load receive its
     * result.
     */
    public fun Subject.getSubjectCourseLiveData(): MutableLiveData<CourseListV3> {
        return subjectCourseLiveDataMap.getOrPut(this) {MutableLiveData()}
    }

    /**
     * The parsed CourseDianPing, or null on any failure, replaces dianPingLiveData's value; the
     * same path is passed to the handler for its error reports.
     */
    fun loadPrompt() {
        RequestBuilder<ResultState>().apply {
            suffix("/wechat/aibackend/user/comment/prompt/get")
            code(0)
            extras(null)
            callback(PromptResponseHandler({
                dianPingLiveData.value = it.getOrNull()
            },"/wechat/aibackend/user/comment/prompt/get"))
            handler(RequestHandler())
        }.build().execute()
    }

    private fun loadDianPing() {
        val groups = arrayListOf<Int>()
        groups.add(2003)

        // Requests a single banner group; the success value is read as a map from group ID to a
        // list.
        BannerPositionLoader().loadBannerPositions(groups, { result ->
            result.onSuccess {
                val dianPing =
                    (it as? HashMap<*, *>)?.get(2003) as? ArrayList<*>
                // Elvis binds tighter than the comparison, so a missing list gives 0 > 0; a
                // missing or empty list leaves firstCourseLiveData unchanged, and failures are
                // ignored as well.
                if ( dianPing?.size ?: 0 > 0) {
                    firstCourseLiveData.value = dianPing?.get(0) as AdLinkData
                }
            }
        })

    }

    /**
     * Sends the close request and discards the result, so no LiveData changes either way.
     */
    fun closePrompt() {
        val emptyHandler: (result: Result<CourseDianPing?>) -> Unit = {}
        RequestBuilder<ResultState>().apply {
            suffix("/wechat/aibackend/user/comment/prompt/close")
            code(0)
            extras(null)
            callback(ApiResponseHandler(emptyHandler,"/wechat/aibackend/user/comment/prompt/close"))
            handler(RequestHandler())
        }.build().execute()
    }

    /**
     * Converts a ResultState into a Result for the callback: it parses on success, and otherwise
     * reports the error and fails with the state's message.
     */
    private class PromptResponseHandler(
        private val callback: (result: Result<CourseDianPing?>)->Unit,
        private val url: String,
        ):HttpCallback<ResultState> {
        override fun onResponse(state: ResultState) {
            if (state.isSuccess) {
                when {
                    CourseDianPing::class == JSONObject::class -> {
                        callback(Result.success(state.extras as? CourseDianPing))
                    }
                    CourseDianPing::class == ResultState::class -> {
                        callback(Result.success(state as? CourseDianPing))
                    }
                    else -> {
                        // Gson parses the string form of extras; a syntax error is kept so the
                        // failure carries it, while null extras or a null parse result fail with
                        // an Exception that has an empty message.
                        var resultError: JsonSyntaxException? = null
                        val content =
                            (if (state.extras != null) {
                                try {
                                    JsonUtils.gson.fromJson(
                                        state.extras.toString(),
                                        CourseDianPing::class.java
                                    )
                                } catch (e: JsonSyntaxException) {
                                    resultError = e
                                    NativeReporter.report(
                                        "common",
                                        "网络json解析错误，url" + url + ",errMsg" + e.message + "," + e.cause
                                    )
                                    null
                                }
                            } else {
                                null
                            })
                        if (content == null) {
                            callback(Result.failure((resultError ?: Exception(""))))
                        } else {
                            callback(Result.success(content))
                        }
                    }

                }
            } else {
                // The report includes the URL, message and code before the callback fails.
                NativeReporter.report(
                    "common",
                    "接口错误，url" + url + ",errMsg" + state.message + ",errCode" + state.code
                )
                callback(Result.failure(Exception(state.message)))
            }
        }

    }

    /**
     * Performs the same conversion as PromptResponseHandler; closePrompt pairs it with a callback
     * that ignores the result.
     */
    private class ApiResponseHandler(
        private val callback: (result: Result<CourseDianPing?>)->Unit,
        private val url: String,
        ):HttpCallback<ResultState> {

        override fun onResponse(state: ResultState) {
            if (state.isSuccess) {
                when {
                    CourseDianPing::class == JSONObject::class -> {
                        callback(Result.success(state.extras as? CourseDianPing))
                    }
                    CourseDianPing::class == ResultState::class -> {
                        callback(Result.success(state as? CourseDianPing))
                    }
                    else -> {
                        var resultError: JsonSyntaxException? = null
                        val content =
                            (if (state.extras != null) {
                                try {
                                    JsonUtils.gson.fromJson(
                                        state.extras.toString(),
                                        CourseDianPing::class.java
                                    )
                                } catch (e: JsonSyntaxException) {
                                    resultError = e
                                    NativeReporter.report(
                                        "common",
                                        "网络json解析错误，url" + url + ",errMsg" + e.message + "," + e.cause
                                    )
                                    null
                                }
                            } else {
                                null
                            })
                        if (content == null) {
                            callback(Result.failure((resultError ?: Exception(""))))
                        } else {
                            callback(Result.success(content))
                        }
                    }

                }
            } else {
                NativeReporter.report(
                    "common",
                    "接口错误，url" + url + ",errMsg" + state.message + ",errCode" + state.code
                )
                callback(Result.failure(Exception(state.message)))
            }
        }

    }
}
