/*
 * Shows a weekly course plan. loadSchedule fetches the plan list and highlights today's weekday
 * header; on success, setData fills one text column per day and makes each day's background cell
 * clickable. Clicking a cell opens ClassSelectView for that day inside a BYDialog, and closing it
 * through that view reloads the schedule. The fetched CourseEnt is kept in courseEnt so that a
 * later click can pass it to the dialog, and the title opens the camera route.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.media.AdViewBinder
import app.media.ContextUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.course.R
import com.alvevel.phonics.course.audio.ClickThrottle
import com.alvevel.phonics.course.audio.SpanUtils
import com.alvevel.phonics.course.data.CourseListResponse
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.toast.ToastUtil
import com.alvevel.phonics.base.utils.Router
import java.util.Calendar

class ClassScheduleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    private val colors = arrayOf(
        Color.parseColor("#FF8002"),
        Color.parseColor("#5B73FF"),
        Color.parseColor("#FF293A"),
        Color.parseColor("#FFCB00")
    )

    private var courseEnt: CourseListResponse.CourseEnt? = null

    init {
        inflate(context, R.layout.view_class_schedule, this)
        AdViewBinder.bind(context, findViewById<TextView>(R.id.tvTitle))
        findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            openCamera(context, it)
        }
    }

    private fun openCamera(context: Context, it: View) {
        // Repeat taps within 500 ms are ignored, as is a context with no Activity.
        if (ClickThrottle.INSTANCE.isRapidRepeat(500L)) return
        val activity = ContextUtils.findActivity(context) ?: return
        Router.getInstance().open(activity, "/ai/camera/searing")
    }

    private fun dismissAndReload(dialog: BYDialog, it: View?) {
        dialog.dismiss()
        // This fetches and redraws the whole plan again after the dialog closes.
        loadSchedule()
    }

    fun loadSchedule() {
        val callback = object : AlbumListCallback<CourseListResponse>() {
            override fun onError(code: Int, message: String?) {
                // A failed request only shows a toast and leaves the current plan as it is.
                ToastUtil.show(message)
            }

            override fun onSuccess(result: CourseListResponse?) {
                setData(result?.ent)
            }
        }
        NetworkConfig.createRequestWithTag(
            this,
            "/thunnusapi-a/app/course/plan/list",
            null,
            callback
        )
        // Highlights the header child whose string tag equals DAY_OF_WEEK, where Sunday is 1, so
        // on a Monday the child tagged "2" is tinted. This runs right after the request is sent,
        // not after its reply.
        val day: Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val findViewById: TextView? =
            findViewById<LinearLayout?>(R.id.llWeekTitle)?.findViewWithTag(
                day.toString()
            )
        findViewById?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#634DF3")))
        findViewById?.setTextColor(Color.WHITE)
    }

    fun bindPlanText(planIndex: Int, view: TextView, list: List<CourseListResponse.CourseItem>?) {
        val spanText = SpannableStringBuilder()
        list?.forEach {
            var tempColor = Color.BLUE
            // A color that cannot be parsed keeps the blue fallback instead of throwing.
            kotlin.runCatching {
                tempColor = Color.parseColor(it.color)
            }

            SpanUtils.appendStyledText(
                spanText, "• ",
                tempColor,
                Typeface.NORMAL
            )
            spanText.append(it.courseName).append("\n")
        }
        // Trimming drops the final newline, so an empty or null list yields empty text.
        val text = spanText.trim()
        view.text = text
        val llPlanTextBg = findViewById<LinearLayout>(R.id.llPlanTextBg)
        // Plan indexes are 1-based, so planIndex 3 maps to background child 2, which gets the
        // empty-day image only when that day has no text.
        val img = llPlanTextBg.getChildAt(planIndex - 1)
        if (img is ImageView) {
            if (TextUtils.isEmpty(text)) {
                img.setImageResource(R.drawable.ic_course_schedule_empty)
            } else {
                img.setImageResource(0)
            }
        }
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        // Only views given an Int tag in setData open the dialog; all others are ignored.
        var tag: Int = v?.tag as? Int ?: return

        var classSelectView = ClassSelectView(context)
        classSelectView.showPlan(tag, courseEnt)
        var builder = BYDialog.BYDialogBuilder(v.context).apply {
            setCustomView(classSelectView)
            setWidthRatio(0.62f)
            setUseHelper(false)
            setDimAmount(0.8f)
            setCancelable(true)
        }
        var dialog = builder.build()
        // The dialog is built here, and ClassSelectView decides when to close it, which also
        // triggers a reload.
        classSelectView.onNeedDismissListener = View.OnClickListener {
            dismissAndReload(dialog, it)
        }
    }

    fun setData(courseEntIn: CourseListResponse.CourseEnt?) {
        this.courseEnt = courseEntIn
        val llPlanText = findViewById<LinearLayout?>(R.id.llPlanText)
        if (llPlanText != null) {
            // Child i shows the courses for weekCourseMap key i + 1, so the first column reads key
            // 1; a null entry blanks that column.
            for (i in 0 until llPlanText.childCount) {
                val textView = llPlanText.getChildAt(i)
                if (textView is TextView) {
                    this.bindPlanText(
                        i + 1, textView,
                        courseEntIn?.weekCourseMap?.get(i + 1)
                    )
                }
            }
        }
        val llPlanTextBg = findViewById<LinearLayout?>(R.id.llPlanTextBg)
        if (llPlanTextBg != null) {
            for (i in 0 until llPlanTextBg.childCount) {
                val textView = llPlanTextBg.getChildAt(i)
                // The same 1-based index becomes the click tag that onClick passes to
                // ClassSelectView.
                textView.tag = i + 1
                textView.setOnClickListener(this)
            }
        }
    }
}
