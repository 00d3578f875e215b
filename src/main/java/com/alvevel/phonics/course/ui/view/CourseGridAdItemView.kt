/*
 * One ad slot in the grid: it inflates its image-and-text layout, and CourseGirdAdView fills it
 * through setImageUrl and setText.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ad.track.ExRelativeLayout
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import app.image.ImageServiceImpl

class CourseGridAdItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ExRelativeLayout(context, attrs) {

    init {
        RelativeLayout.inflate(context, CourseLayouts.view_course_grid_ad_item, this)
    }

    fun setImageUrl(url: String?) {
        // Loaded without a completion callback, so load failures are not reported here.
        ImageServiceImpl.getInstance().displayWithoutCallback(url, findViewById(CourseViewIds.ivImage))
    }

    fun setText(text: String?) {
        findViewById<TextView>(CourseViewIds.tvText).text = text
    }
}
