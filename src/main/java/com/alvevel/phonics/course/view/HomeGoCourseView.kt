/*
 * A home-page card leading to a course. setData either hides it for a null item or empty route, or
 * fills title, description, subtitle, icon, button text and button tint from a BannerItem. A tap
 * anywhere opens the item's route and reports a tag. Every visible binding reports a display tag,
 * so rebinding reports it again.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cydevex.autoclick.AutoClick

import com.bumptech.glide.Glide
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.data.BannerResponse
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

import app.media.ContextUtils
import app.media.ScreenUtils2
import app.analytics.ReportManager

/**
 * 首页去上课view
 */
open class HomeGoCourseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener, DataBindable<BannerResponse.BannerItem>,
    OnItemClickListener<BannerResponse.BannerItem> {

    /**
     * Stored before the null check, so after binding null a tap does nothing.
     */
    private var model: BannerResponse.BannerItem? = null

    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        inflate(context, CourseLayouts.view_home_go_course_v6, this)
        // The 5dp radius in pixels is applied to all four corners.
        val radius = ScreenUtils2.dipToPx(5f, context)
        findCachedView(CourseViewIds.ivGoCourseImg).let {
            (it as CornerImageView).setCornerRadii(radius,radius, radius, radius)
        }

        setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        // Routing and the click report both require a bound model.
        model?.let {
            Router.openRoute(this, it.route)
            ReportManager.reportTag("Main_Page_New", "去上课")
        }
    }

    override fun onItemClick(view: View, item: BannerResponse.BannerItem?) {

    }

    override fun setData(data: BannerResponse.BannerItem?) {
        model = data
        // A hidden card keeps its previous texts and image until the next visible binding.
        if (data == null || TextUtils.isEmpty(data.route)) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE
        findCachedView(CourseViewIds.tvGoCourseName).apply {
            (this as TextView).text = data.title
        }
        findCachedView(CourseViewIds.tvGoCourseDesc).apply {
            (this as TextView).text = data.desc
        }

        findCachedView(CourseViewIds.tvSubTitle).apply {
            (this as TextView).text = data.subTitle
        }

        // The subtitle row hides when its text is empty.
        findCachedView(CourseViewIds.tvSubTitle).apply {
            (this as TextView).visibility = if (!TextUtils.isEmpty(data.subTitle)) View.VISIBLE else View.GONE
        }

        // The icon loads only when the context resolves to an activity and the icon is non-empty.
        // Otherwise the earlier image stays.
        ContextUtils.findActivity(context)?.apply {
            if (!TextUtils.isEmpty(data.icon)) {
                Glide.with(this).load(data.icon).into(findCachedView(CourseViewIds.ivGoCourseImg)!! as CornerImageView)
            }
        }


        (findCachedView(CourseViewIds.tvGoCourse) as TextView).apply {
            text = data.buttonText
            try {
                // A null buttonColor throws at !! and an unparsable one throws in parseColor; both
                // are caught, leaving the tint unchanged.
                backgroundTintList = ColorStateList.valueOf(Color.parseColor(data.buttonColor!!))
            }catch (e:Throwable){
                // missing or invalid color keeps the default background
            }

        }
        // Runs on every visible setData, not once per card.
        ReportManager.reportTag("Main_Page_New", "未完成课程位模块展示")

    }


    fun findCachedView(id: Int): View? {
        if (viewCache.containsKey(id)) {
            return viewCache[id]
        }
        return findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }


}
