/*
 * Shows a tappable image prompt fetched from a backend endpoint, with a close icon that hides it
 * and tells the server. loadComment hides the view, sends a request with method 0 and no params,
 * and gets a Result<CourseDianPing?> from GetCommentCallback. The view turns visible only for a
 * non-null comment that has both a link and an icon and whose is_show is not false. The close
 * icon's onClick hides the view, logs a click and sends a request to the close endpoint. Both
 * callbacks log failures through NativeReporter and turn the response into a Result.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.track.EventTracker
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.gsonparsemodel.CourseDianPing
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import com.google.gson.JsonSyntaxException
import app.http.log.NativeReporter
import org.json.JSONObject

/**
 * Acts as the click listener only for the close icon, bound in init; the image gets its own lambda
 * listener once a comment arrives.
 */
class TeacherCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener {

    init {
        inflate(context, CourseLayouts.view_teacher_comment, this)
        findViewById<ImageView>(CourseViewIds.dianPingClose).setOnClickListener(this)
    }

    fun loadComment() {
        // Stays hidden until a qualifying response arrives, so a failed request leaves nothing on
        // screen.
        visibility = View.GONE
        val url = "/wechat/aibackend/user/comment/prompt/get"
        val handler = RequestHandler()
        val builder = RequestBuilder<Any>()
        builder.setUrl(url)
        builder.setMethod(0)
        builder.setParams(null)
        builder.setRequester(GetCommentCallback(url) { result ->
            val comment = result.getOrNull()
            // Hidden again before the checks, so each response decides visibility afresh and a
            // failure Result, whose getOrNull is null, keeps it hidden.
            visibility = View.GONE
            if (comment != null && !comment.link.isNullOrEmpty() && !comment.icon.isNullOrEmpty()) {
                // A missing is_show (null) counts as show; only an explicit false suppresses the
                // prompt.
                if (comment.is_show != false) {
                    val link = comment.link
                    fun openLink(link: String?, view: android.view.View) {
                        EventTracker.reportClick("3.2_PHONICS_kecheng_page.2_Default_area.2_A512826_ele")
                        Router.open(view, link)
                    }

                    // The show event is reported once per qualifying response, before the icon
                    // loads.
                    EventTracker.reportShow("3.2_PHONICS_kecheng_page.2_Default_area.2_A512825_ele")
                    visibility = View.VISIBLE
                    ImageLoader2.load(findViewById(CourseViewIds.dianPingImg), comment.icon)
                    // Each qualifying response rebinds this listener, so a tap logs the click
                    // event and hands the latest comment's link and the tapped view to Router.
                    findViewById<ImageView>(CourseViewIds.dianPingImg).setOnClickListener {openLink(link, it) }
                }
            }
        })
        builder.setHandler(handler)
        builder.build().send()
    }

    /**
     * Hides the prompt at once, without waiting for the close request; its callback is an empty
     * lambda, so a failed close is only logged and the view stays hidden.
     */
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.onViewClicked(v)
        visibility = View.GONE
        EventTracker.reportClick("3.2_PHONICS_kecheng_page.2_Default_area.2_A512827_ele")
        val url = "/wechat/aibackend/user/comment/prompt/close"
        val handler = RequestHandler()
        val builder = RequestBuilder<Any>()
        builder.setUrl(url)
        builder.setMethod(0)
        builder.setParams(null)
        builder.setRequester(CloseCommentCallback(url) { })
        builder.setHandler(handler)
        builder.build().send()
    }
}

// Turns the response into a CourseDianPing result, parsing the JSON body with Gson when needed.
private class GetCommentCallback(
    private val url: String,
    private val callback: ((r: Result<CourseDianPing?>) -> Unit)?
) : HttpCallback<ResultState> {

    override fun onResult(state: ResultState) {
        if (state.isSuccess) {
            // The branch depends on the fixed class CourseDianPing, not on the response, so every
            // call takes the same branch.
            when (CourseDianPing::class) {
                JSONObject::class -> {
                    callback?.apply {
                        @Suppress("UNCHECKED_CAST")
                        this(Result.success(state.extras as? CourseDianPing))
                    }
                }
                ResultState::class -> {
                    callback?.apply {
                        @Suppress("UNCHECKED_CAST")
                        this(Result.success(state as? CourseDianPing))
                    }
                }
                else -> {
                    var error: JsonSyntaxException? = null
                    // extras is turned into text with toString() and parsed by Gson; a null extras
                    // gives null data and records no error.
                    val data: CourseDianPing? = state.extras?.run {
                        try {
                            JsonUtils.getGson().fromJson(toString(), CourseDianPing::class.java)
                        } catch (e: JsonSyntaxException) {
                            error = e
                            // Reports the url together with the exception's message and cause on
                            // the common channel.
                            NativeReporter.report("common",  "网络json解析错误，url${url},errMsg${error?.message},${error?.cause}")
                            null
                        }
                    }
                    // Null data from either cause becomes a failure: the Gson exception when
                    // parsing threw, otherwise a generic Exception.
                    if (data == null) {
                        callback?.apply {
                            this(Result.failure((error ?: Exception(""))))
                        }
                    } else {
                        callback?.apply {
                            this(Result.success(data))
                        }
                    }
                }
            }
        } else {
            // A non-success response is reported with its url, message and code, and its message
            // becomes the failure's exception text.
            NativeReporter.report("common",  "接口错误，url${url},errMsg${state.message},errCode${state.code}")
            callback?.apply {
                this(Result.failure(Exception(state.message)))
            }
        }
    }
}

// Turns the response into a CourseDianPing result, parsing the JSON body with Gson when needed.
private class CloseCommentCallback(
    private val url: String,
    private val callback: ((r: Result<CourseDianPing?>) -> Unit)?
) : HttpCallback<ResultState> {

    /**
     * Does the same conversion as GetCommentCallback, but TeacherCommentView passes an empty
     * lambda, so the Result is dropped once any logging has run.
     */
    override fun onResult(state: ResultState) {
        if (state.isSuccess) {
            when (CourseDianPing::class) {
                JSONObject::class -> {
                    callback?.apply {
                        @Suppress("UNCHECKED_CAST")
                        this(Result.success(state.extras as? CourseDianPing))
                    }
                }
                ResultState::class -> {
                    callback?.apply {
                        @Suppress("UNCHECKED_CAST")
                        this(Result.success(state as? CourseDianPing))
                    }
                }
                else -> {
                    var error: JsonSyntaxException? = null
                    // Parsing still runs on close, so a close response that Gson cannot read as
                    // CourseDianPing is reported the same way as a failed fetch.
                    val data: CourseDianPing? = state.extras?.run {
                        try {
                            JsonUtils.getGson().fromJson(toString(), CourseDianPing::class.java)
                        } catch (e: JsonSyntaxException) {
                            error = e
                            NativeReporter.report("common",  "网络json解析错误，url${url},errMsg${error?.message},${error?.cause}")
                            null
                        }
                    }
                    if (data == null) {
                        callback?.apply {
                            this(Result.failure((error ?: Exception(""))))
                        }
                    } else {
                        callback?.apply {
                            this(Result.success(data))
                        }
                    }
                }
            }
        } else {
            // A failed close is only reported; nothing here shows the view again.
            NativeReporter.report("common",  "接口错误，url${url},errMsg${state.message},errCode${state.code}")
            callback?.apply {
                this(Result.failure(Exception(state.message)))
            }
        }
    }
}
