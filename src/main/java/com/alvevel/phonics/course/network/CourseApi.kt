/*
 * Implements CourseService by sending HTTP requests through RequestBuilder with a RequestHandler
 * requester and turning each response into a Kotlin Result for the caller's block. Each network
 * method pairs an endpoint suffix with one nested HttpCallback and passes that same suffix to the
 * callback, so any report names the endpoint that failed. The subject and course-list callbacks
 * parse the response extras with Gson. The lock and unlock callbacks pass the extras through as a
 * JSONObject. The course list is not requested here; it comes from the injected CourseGroupLoader.
 */
package com.alvevel.phonics.course.network

import com.alvevel.phonics.base.banner.CourseService
import com.alvevel.phonics.base.extension.awaitList
import com.alvevel.phonics.base.gsonparsemodel.CourseListV3
import com.alvevel.phonics.base.gsonparsemodel.ParsedCourseItem
import com.alvevel.phonics.base.gsonparsemodel.Subject
import com.alvevel.phonics.base.gsonparsemodel.Subjects
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.course.CourseGroupLoader
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONObject

/**
 * practiseList is used only by fetchCourseList; every other method builds its own request.
 */
class CourseApi(private val practiseList: CourseGroupLoader) : CourseService {

    /**
     * Sends the id as "courseid" to the locking endpoint. On success the block receives the same
     * courseId rather than the response body. On failure it receives a bare Exception, so the
     * server message is only visible in the report made by LockCourseCallback.
     */
    override fun queryCourseProgress(courseId: Long, block: (Result<Long>) -> Unit) {
        RequestBuilder<JSONObject>()
            .code(0)
            .suffix("/wechat/wechatcourse/course/locking")
            .extras(JsonUtils.jsonObjectOf("courseid" to courseId))
            .requester(RequestHandler())
            .listener(LockCourseCallback({
                if (it.isSuccess) {
                    block(Result.success(courseId))
                } else {
                    block(Result.failure(Exception()))
                }
            }, "/wechat/wechatcourse/course/locking"))
            .build().execute()
    }

    /**
     * Unlike queryCourseProgress, a failure here wraps the callback's exception as the cause.
     * Callers can therefore reach the server message through the cause.
     */
    override fun saveCourseProgress(courseId: Long, block: (Result<Long>) -> Unit) {
        RequestBuilder<JSONObject>()
            .code(0)
            .suffix("/wechat/wechatcourse/course/unlocking")
            .extras(JsonUtils.jsonObjectOf("courseid" to courseId))
            .requester(RequestHandler())
            .listener(UnlockCourseCallback({
                // exceptionOrNull is null exactly when UnlockCourseCallback reported success, even
                // if the extras were not a JSONObject.
                val error = it.exceptionOrNull()
                if (error == null) {
                    block(Result.success(courseId))
                } else {
                    block(Result.failure(Exception(error)))
                }
            }, "/wechat/wechatcourse/course/unlocking"))
            .build().execute()
    }

    /**
     * The loader's result is handed to the block as it comes, and a success may carry a null list.
     */
    override fun fetchCourseList(block: (Result<List<ParsedCourseItem>?>) -> Unit) {
        practiseList.awaitList(block)
    }

    /**
     * This request sends no extras; SubjectsCallback decides success or failure and parses the
     * Subjects body.
     */
    override fun fetchSubjects(block: (Result<Subjects>) -> Unit) {
        RequestBuilder<Subjects>()
            .code(0)
            .suffix("/thunnusapi/app/coursetab/v2/subject/list/get")
            .extras(null)
            .requester(RequestHandler())
            .listener(SubjectsCallback({
                block(it)
            }, "/thunnusapi/app/coursetab/v2/subject/list/get"))
            .build().execute()
    }

    /**
     * Only subject.key is sent, under the key "subject"; the rest of the Subject is not used.
     */
    override fun fetchSubjectCourses(subject: Subject, block: (Result<CourseListV3>) -> Unit) {
        RequestBuilder<CourseListV3>()
            .code(0)
            .suffix("/thunnusapi/app/coursetab/v2/course/list/get")
            .extras(JsonUtils.jsonObjectOf("subject" to subject.key))
            .requester(RequestHandler())
            .listener(CourseListCallback({
                block(it)
            }, "/thunnusapi/app/coursetab/v2/course/list/get"))
            .build().execute()
    }

    // Parses the response data with Gson; a malformed payload is reported and delivered as a failure.
    class SubjectsCallback(private val block: (Result<Subjects>) -> Unit, private val url: String) :
        HttpCallback<ResultState> {
        override fun onResult(state: ResultState) {
            if(state.isSuccess) {
                // parseError is kept so that a failure caused by bad JSON carries the Gson
                // exception itself instead of a generic one.
                var parseError: JsonSyntaxException? = null
                var data: Subjects? = null
                val json = state.extras
                if (json != null) {
                    try {
                        // The extras are turned back into a string and re-parsed, so whatever
                        // object the request layer stored is read through its toString. Only
                        // JsonSyntaxException is caught here.
                        data = JsonUtils.gson().fromJson(json.toString(), Subjects::class.java)
                    } catch (e: JsonSyntaxException) {
                        parseError = e
                        NativeReporter.reportToNative("common", "网络json解析错误，url" + url
                                + ",errMsg" + e.message + ',' + e.cause)
                    }
                }
                // data is null in three cases: the extras were null, parsing threw, or Gson
                // produced null. All three cases are delivered as failures.
                if (data == null) {
                    block(Result.failure(parseError ?: Exception("")))
                } else {
                    block(Result.success(data))
                }
            } else {
                // A request-level failure is reported with its message and code before the block
                // gets a failure carrying the same message.
                NativeReporter.reportToNative("common", "接口错误，url" + url
                        + ",errMsg" + state.message + ",errCode" + state.code)
                block(Result.failure(Exception(state.message)))
            }
        }
    }

    // Parses the response data with Gson; a malformed payload is reported and delivered as a failure.
    class CourseListCallback(private val block: (Result<CourseListV3>) -> Unit, private val url: String) :
        HttpCallback<ResultState> {
        override fun onResult(state: ResultState) {
            if(state.isSuccess) {
                // This follows the same flow as SubjectsCallback, with CourseListV3 as the target
                // type.
                var parseError: JsonSyntaxException? = null
                var data: CourseListV3? = null
                val json = state.extras
                if (json != null) {
                    try {
                        data = JsonUtils.gson().fromJson(json.toString(), CourseListV3::class.java)
                    } catch (e: JsonSyntaxException) {
                        parseError = e
                        NativeReporter.reportToNative("common", "网络json解析错误，url" + url
                                + ",errMsg" + e.message + ',' + e.cause)
                    }
                }
                if (data == null) {
                    block(Result.failure(parseError ?: Exception("")))
                } else {
                    block(Result.success(data))
                }
            } else {
                NativeReporter.reportToNative("common", "接口错误，url" + url
                        + ",errMsg" + state.message + ",errCode" + state.code)
                block(Result.failure(Exception(state.message)))
            }
        }
    }

    /**
     * No parsing happens here. The safe cast means extras that are not a JSONObject become a
     * success holding null rather than a failure.
     */
    class LockCourseCallback(private val block: (Result<JSONObject?>) -> Unit, private val url: String) :
        HttpCallback<ResultState> {
        override fun onResult(state: ResultState) {
            if (state.isSuccess) {
                block(Result.success(state.extras as? JSONObject))
            } else {
                NativeReporter.reportToNative("common", "接口错误，url" + url
                        + ",errMsg" + state.message + ",errCode" + state.code)
                block(Result.failure(Exception(state.message)))
            }
        }
    }

    /**
     * This callback is identical to LockCourseCallback. saveCourseProgress uses it, and it passes
     * the callback's exception on as the cause.
     */
    class UnlockCourseCallback(private val block: (Result<JSONObject?>) -> Unit, private val url: String) :
        HttpCallback<ResultState> {
        override fun onResult(state: ResultState) {
            if (state.isSuccess) {
                block(Result.success(state.extras as? JSONObject))
            } else {
                NativeReporter.reportToNative("common", "接口错误，url" + url
                        + ",errMsg" + state.message + ",errCode" + state.code)
                block(Result.failure(Exception(state.message)))
            }
        }
    }
}
