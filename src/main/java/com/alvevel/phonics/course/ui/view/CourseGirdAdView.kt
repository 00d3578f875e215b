/*
 * Grid of ad entries whose child slots in vRoot are filled by position from an AdInfo.
 * setAdDataInfo stores each AdItem in its slot's tag and makes this view the slot's click
 * listener. onClick reads the tag back, opens the item's link and records the ad click. Inside
 * CourseHomeActivity it also sends a report with the slot number and the time since the activity
 * started.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.media.ContextUtils
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.base.utils.openPageFromView
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.ui.CourseHomeActivity
import lib.common.ad.AdTracker

class CourseGirdAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    init {
        FrameLayout.inflate(context, CourseLayouts.view_course_grid_ad_v6, this)

    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.track(v)


        // Clicks on views without an AdItem tag are ignored.
        val adItem = v?.tag as? AdItem ?: return

        this.openPageFromView(adItem.click_url)
        AdTracker.getInstance().track(adItem)

        val position = findViewById<LinearLayout>(CourseViewIds.vRoot).indexOfChild(v) //位置从下标1开始

        val activity = ContextUtils.getActivity(context)
        if (activity is CourseHomeActivity){
            val courseId = (activity.intent?.getStringExtra(
                CourseHomeActivity.getExtraKey()
            ) ?: "")
            // entrance_index is the child index plus one, so the third slot (index 2) is reported
            // as 3. Ts is the milliseconds since the activity's startTime, and a missing course id
            // is sent as an empty string.
            ReportManager.reportManual(context,
                false,
                2,
                CommonUtils.buildJson(
                    "Ts", System.currentTimeMillis()- activity.startTime,"course_ID",courseId,
                    "entrance_index",position+1,
                    "icon_name",adItem.title,
                    "a_id", adItem.ad_id,"third_party_analytics_name","新课标英语系统课首页V1.0_新课首页金刚位"),
                "3.2_A3550619_page.2_Default_area.2_A3460448_ele")

        }
    }

    fun setAdDataInfo(info: AdInfo?) {
        val vRoot = findViewById<LinearLayout>(CourseViewIds.vRoot)
        vRoot.children.forEachIndexed { index, view ->
            val item = info?.adItems?.getOrNull(index)
            if (view is CourseGridAdItemView && item != null) {
                view.visibility = View.VISIBLE
                view.setAdItem(item)
                view.setImageUrl(item.firstMaterialUrl)
                view.tag = item
                view.setOnClickListener(this)
                view.setText(item.title)
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so filled slots keep
                // their positions.
                view.visibility = View.INVISIBLE
            }
        }

        // The whole grid is hidden when the info is null or has no items.
        visibility =
            if (info?.adItems?.size ?: 0 > 0) View.VISIBLE else View.GONE
    }
}
