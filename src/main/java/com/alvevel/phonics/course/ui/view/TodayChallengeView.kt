/*
 * Renders daily tasks as rows, each with a title, a finished-of-total progress bar and a status
 * button whose label and tint follow taskStatus. setTodayTask builds the rows and stores each
 * DailyTask in its button's tag. onClick reads that tag back to decide whether to show a notice,
 * open the task URL, and which analytics event to report. setHint replaces the hint text only when
 * given a non-empty value.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper

import com.alvevel.business.widget.StandardDlgBuilder
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.CourseHomeActivity
import com.alvevel.phonics.course.ui.model.CourseHomeResponse
import com.obvalia.utils.toast.ToastUtil

import app.media.ContextUtils

import app.analytics.CommonUtils
import app.analytics.ReportManager

import kotlin.jvm.JvmOverloads

/**
 * 今日挑战
 */
class TodayChallengeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
): RelativeLayout(context, attrs), View.OnClickListener {

    init {
        inflate(context, CourseLayouts.view_today_challenge, this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        val tag = v?.tag
        // Only status buttons carry a DailyTask tag, so a null view or any other view is ignored.
        if (v == null || tag !is CourseHomeResponse.DailyTask) {
            return
        }
        val activity = ContextUtils.getActivity(v.context)
        // Status -1 shows a notice and returns before routing and reporting. The notice is a
        // dismissible dialog when the hosting activity is a FragmentActivity and a toast
        // otherwise.
        when (tag.taskStatus) {
            -1 -> {
                if (activity is FragmentActivity) {
                    val dlg = StandardDlgBuilder(activity)
                    dlg.setContent("课程正在更新中")
                    dlg.setRightButton("知道了", DismissListener())
                    dlg.showCloseIcon = true
                    dlg.show()
                } else {
                    ToastUtil.show("课程正在更新中")
                }
                return
            }
        }

        // Status 2 is the locked state drawn by setTodayTask. Such clicks open nothing but are
        // still reported, with status disabled.
        val canClick = tag.taskStatus != 2

        if (canClick) {
            Router.open(this, tag.taskUrl)
        }

        // The course id comes from the hosting activity's intent extra. With no activity or no
        // extra it falls back to the task id, so taskId 42 gives "42".
        val courseId = activity?.intent
            ?.getStringExtra(CourseHomeActivity.getExtraKey())
            ?: tag.taskId.toString()

        // A null taskName makes this comparison false, so unnamed tasks report under the second
        // event id.
        if (tag.taskName?.contains("复习") == true) {
            ReportManager.reportManual(context, false, 2,
                CommonUtils.buildJson("course_ID", courseId, "status", if (canClick)"active" else "disabled",
                "third_party_analytics_name", "新课标英语系统课首页V1.0_点击复习按钮"),
                "3.2_A3550619_page.2_Default_area.2_A3370493_ele")
        } else {
            ReportManager.reportManual(context, false, 2,
                CommonUtils.buildJson("course_ID", courseId, "status", if (canClick)"active" else "disabled",
                    "third_party_analytics_name", "新课标英语系统课首页V1.0_点击学新课按钮"),
                "3.2_A3550619_page.2_Default_area.2_A3370495_ele")
        }
    }

    fun setHint(hint: String?) {
        // A null or empty hint leaves the previous text in place.
        if (!TextUtils.isEmpty(hint)) {
            findViewById<TextView>(CourseViewIds.tvHint).text = hint
        }
    }

    fun setTodayTask(data: List<CourseHomeResponse.DailyTask>?) {
        // Clearing first makes repeated calls replace the rows instead of appending to them; null
        // data leaves the list empty.
        findViewById<LinearLayout>(CourseViewIds.llContainer).removeAllViews()
        if (data == null) {
            return
        }
        for (task in data) {
            // The row is inflated without attaching so the container's layout params apply, then
            // added explicitly at the end of the loop.
            val v = LayoutInflater
                .from(context)
                .inflate(CourseLayouts.item_view_today_challenge, findViewById<LinearLayout>(CourseViewIds.llContainer), false)
            val tvTitle = v.findViewById<TextView>(CourseViewIds.tvTitle)
            val btnStatus = v.findViewById<TextView>(CourseViewIds.ivStatus)
            val pbProgress = v.findViewById<ProgressBar>(CourseViewIds.pbProgress)
            // Max is set before progress so the value is not clamped against the old max. For
            // example, 3 finished of 5 fills 60 percent.
            pbProgress.max = task.taskTotalNum
            pbProgress.progress = task.taskFinishNum
            tvTitle.text = task.taskName
            btnStatus.tag = task
            btnStatus.setOnClickListener(this)
            // Statuses other than 0, 1 and 2 keep the item layout's default label and colors.
            when (task.taskStatus) {
                0 -> {
                    btnStatus.text = "进教室"
                    btnStatus.setTextColor(Color.WHITE)
                    btnStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ff8000"))
                }
                1 -> {
                    btnStatus.text = "已完成"
                    btnStatus.setTextColor(Color.parseColor("#FF8000"))
                    btnStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#fff2e5"))
                }
                2 -> {
                    btnStatus.text = "未解锁"
                    btnStatus.setTextColor(Color.WHITE)
                    btnStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#eeeeee"))
                }
            }
            findViewById<LinearLayout>(CourseViewIds.llContainer).addView(v)
        }
    }
}
