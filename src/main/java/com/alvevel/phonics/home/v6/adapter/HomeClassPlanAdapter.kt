/*
 * Binds study task cards. Each card gets a width derived from the screen width, the task's title,
 * subtitle, status text and progress, and a colour scheme chosen by courseType. The bound TaskItem
 * is kept as the card's tag, and its position is written into the item's progress field. A click
 * then either opens the task's router link or shows its refusal message, and sends two analytics
 * reports: one uses the subject label from getSubjectName and the stored position.
 */
package com.alvevel.phonics.home.v6.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.QuickAdapter
import com.alvevel.phonics.R
import com.alvevel.phonics.home.v6.model.HomeV7Response.TaskItem
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.DeviceUtils
import app.analytics.CommonUtils
import app.analytics.ReportManager
import com.alvevel.phonics.base.utils.Router
import kotlin.math.min

class HomeClassPlanAdapter : QuickAdapter<TaskItem>(null), View.OnClickListener {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_home_class_plan
    }

    override fun bindItem(holder: QuickAdapter.VH?, data: TaskItem?, position: Int) {
        // If any view is missing, binding stops silently and the recycled card keeps its old
        // content.
        val vTitle = holder?.findView<TextView>(R.id.vTitle) ?: return
        val vSubTitle = holder?.findView<TextView>(R.id.vSubTitle) ?: return
        val vStatus = holder?.findView<TextView>(R.id.vStatus) ?: return
        val vProgress = holder?.findView<ProgressBar>(R.id.vProgress) ?: return
        val notchRadius = ScreenUtils2.dpToPx(54f, AppContextHolder.getAppContext())
        val statusWidth = ScreenUtils2.dpToPx(42f, AppContextHolder.getAppContext())
        val padding = ScreenUtils2.dpToPx(10f, AppContextHolder.getAppContext())
        val maxWidth = ScreenUtils2.dpToPx(200f, AppContextHolder.getAppContext())

        // Phones fit two cards beside a status-width margin and pads fit three beside a wider
        // margin; padding is then subtracted and the result capped. For example, if the dp values
        // come out as 126, 30 and 600 px on a 1080 px phone screen, the width is min(600, (1080 -
        // 126) / 2 - 30) = 447.
        val screenWidth =  (holder as RecyclerView.ViewHolder).itemView.context.resources.displayMetrics.widthPixels
        val itemWidth = if (DeviceUtils.isPad()) {
            (screenWidth - notchRadius) / 3
        } else {
            (screenWidth - statusWidth) / 2
        }
        (holder as RecyclerView.ViewHolder).itemView.layoutParams?.width = min(maxWidth, itemWidth - padding)



        vTitle.text = data?.title
        vSubTitle.text = data?.subtitle
        // An empty or null status text hides the status view.
        vStatus.visibility = if (TextUtils.isEmpty(data?.statusText)) View.GONE else View.VISIBLE
        vStatus.text = data?.statusText
        // finishPercentValue is treated as a fraction and truncated, so 0.356 gives progress 35
        // and a null value gives 0.
        vProgress.progress = ((data?.finishPercentValue ?: 0f) * 100).toInt()
        (holder as RecyclerView.ViewHolder).itemView.setOnClickListener(this)
        (holder as RecyclerView.ViewHolder).itemView.tag = data
        // Overwrites the item's progress with its adapter position; onClick reports this value as
        // icon_index.
        data?.progress = position

        // runCatching swallows any failure in the colour setup, leaving the card with whatever
        // tints it already had.
        runCatching {
            // courseType 100, 200, 300 and 400 each get their own background, progress and status
            // tints. A null type and every other value use the last scheme.
            when (data?.courseType) {
                100 -> {
                    (holder as RecyclerView.ViewHolder).itemView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFCE0"))
                    vProgress.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFEEB7"))
                    vProgress.progressTintList = ColorStateList.valueOf(Color.parseColor("#FF9900"))
                    vStatus.setTextColor(Color.parseColor("#FF9900"))
                    TextViewCompat.setCompoundDrawableTintList(vStatus, ColorStateList.valueOf(Color.parseColor("#FF9900")))
                }

                200 -> {
                    (holder as RecyclerView.ViewHolder).itemView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF7ED"))
                    vProgress.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFE9CE"))
                    vProgress.progressTintList = ColorStateList.valueOf(Color.parseColor("#FF8631"))
                    vStatus.setTextColor(Color.parseColor("#FF8631"))
                    TextViewCompat.setCompoundDrawableTintList(vStatus, ColorStateList.valueOf(Color.parseColor("#FF8631")))
                }

                400 -> {
                    (holder as RecyclerView.ViewHolder).itemView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF4F4"))
                    vProgress.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFEAE6"))
                    vProgress.progressTintList = ColorStateList.valueOf(Color.parseColor("#FF5F3A"))
                    vStatus.setTextColor(Color.parseColor("#FF5F3A"))
                    TextViewCompat.setCompoundDrawableTintList(vStatus, ColorStateList.valueOf(Color.parseColor("#FF5F3A")))
                }

                300 -> {
                    (holder as RecyclerView.ViewHolder).itemView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EFF7FF"))
                    vProgress.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#E5E9FF"))
                    vProgress.progressTintList = ColorStateList.valueOf(Color.parseColor("#5A73FF"))
                    vStatus.setTextColor(Color.parseColor("#5A73FF"))
                    TextViewCompat.setCompoundDrawableTintList(vStatus, ColorStateList.valueOf(Color.parseColor("#5A73FF")))
                }

                else -> {
                    (holder as RecyclerView.ViewHolder).itemView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECEEFF"))
                    vProgress.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#CBD1FF"))
                    vProgress.progressTintList = ColorStateList.valueOf(Color.parseColor("#4A60FF"))
                    vStatus.setTextColor(Color.parseColor("#4158FF"))
                    TextViewCompat.setCompoundDrawableTintList(vStatus, ColorStateList.valueOf(Color.parseColor("#4158FF")))
                }
            }
        }
    }

    /**
     * Known subject ids map to fixed labels. Any other id returns the fallback prefix followed by
     * the id, so 500 gives that prefix and then 500.
     */
    fun getSubjectName(subjectId: Int): String {
        return when (subjectId) {
            100 -> "英语"
            200 -> "自拼"
            300 -> "数学"
            400 -> "中文"
            else -> "未知${subjectId}"
        }
    }

    @AutoClick
    override fun onClick(view: View?) {
        AutoClickHelper.trackClick(view)
        // A click on a null view or an untagged view does nothing after the tracking call.
        view ?: return
        when (val tag = view.tag) {

            null -> return

            is TaskItem -> {
                tag.let {
                    // canJump decides between opening the router link and showing canNotMsg, and
                    // the first report records which one happened.
                    if (it.canJump) {
                        val activity = ContextUtils.getActivity(view.context)
                        Router.getInstance().open(activity, it.router)
                    } else {
                        ToastUtil.show(it.canNotMsg)
                    }

                    // The reports are sent only when the view's context resolves to an activity.
                    // The navigation or toast above has already happened either way.
                    ContextUtils.getActivity(view.context) ?: return
                    ReportManager.report(view.context, false, 2,
                        CommonUtils.paramsOf("subject", "首页", "task_name", it.title , "jump_detail",
                            if (it.canJump) "成功跳转" else it.canNotMsg, "icon_url", it.router, "third_party_analytics_name","智学APP首页_点击任务模块"),
                        "3.2_A3460480_page.2_Default_area.2_A3460486_ele")

                    // A null courseType is reported with the unknown label.
                    ReportManager.report(view.context, false, 2,
                        CommonUtils.paramsOf("entrance_name", it.title, "content_name", it.subtitle, "subject", it.courseType?.let { type -> getSubjectName(type) } ?: "未知${it.courseType}",
                            "icon_index", it.progress, "third_party_analytics_name", "智学APP首页_首页学习计划"),
                            "3.2_A3460480_page.2_Default_area.2_A3370542_ele")
                }
            }
            else -> {}
        }

    }

}
