/*
 * A topic tile with a cover image, a title and a study-status badge. When tapped, it opens its
 * route and, on the course home screen, reports the click with the course id and the tile
 * position. Its parent sets the title, cover, status, route and posIndex through the setters, and
 * onClick reads route and posIndex at click time.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.ui.CourseHomeActivity
import app.analytics.CommonUtils
import app.analytics.ReportManager

class CourseTopicItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), View.OnClickListener {

    private val viewCache = mutableMapOf<Int, View>()

    private fun <T : View> findCachedView(id: Int): T? {
        val view = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    /**
     * Zero-based position set by the parent. It is reported as posIndex + 1, so the first tile
     * reports 1.
     */
    var posIndex = 0
    private var route: String? = null

    init {
        inflate(context, CourseLayouts.view_course_topic_item, this)

        val radius = ScreenUtils2.dpToPx(10F, getContext())
        // Two of the four radii are 10dp and two are zero, so only some of the cover's corners are
        // rounded.
        findCachedView<CornerImageView>(CourseViewIds.ivCover)!!.setCornerRadii(
            radius,
            radius,
            0,
            0
        )
        setOnClickListener(this)
    }

    fun setTitle(title: String?) {
        findCachedView<TextView>(CourseViewIds.tvTitle)!!.text = title
    }

    fun setCover(url: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(
            url, findCachedView<CornerImageView>(CourseViewIds.ivCover)
        )
    }

    fun setRoute(route: String?) {
        this.route = route
    }

    fun setStatus(status: Int) {
        if (status == 1) {
            findCachedView<ImageView>(CourseViewIds.ivStatus)!!.setImageResource(DrawableRes2.img_topic_status_study)
        } else {
            // Resource 0 clears the badge, so any status other than 1 shows no image.
            findCachedView<ImageView>(CourseViewIds.ivStatus)!!.setImageResource(0)
        }
    }


    @AutoClick
    override fun onClick(v: View?) {
        Router.open(this, route)
        // Navigation happens first. The report is sent only when the hosting activity is a
        // CourseHomeActivity; otherwise the method returns after opening the route.
        val activity = ContextUtils.getActivity(context) as? CourseHomeActivity ?: return
        ReportManager.reportManual(
            context,
            false,
            2,
            CommonUtils.buildJson(
                "course_ID",
                activity.intent?.getStringExtra(CourseHomeActivity.getExtraKey()) ?: "",
                "entrance_index",
                posIndex + 1,
                "third_party_analytics_name",
                "新课标英语系统课首页V1.0_点击单元列表内容",
            ),
            "3.2_A3550619_page.2_Default_area.2_A3370494_ele"
        )
    }
}
