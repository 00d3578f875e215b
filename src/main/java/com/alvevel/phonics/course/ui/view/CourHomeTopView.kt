/*
 * Header of the course home screen, showing today's study time and streak, the challenge card, a
 * header image and two ad slots. The host calls setData with the course detail and bindAds with
 * the ad responses. Each call looks up its child views again by id.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageServiceImpl
import app.media.AdViewBinder
import cn.cydevex.ad.model.AdInfo
import com.alvevel.phonics.base.view.NormalAdView
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.course.ui.model.CourseHomeResponse

class CourHomeTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        RelativeLayout.inflate(context, CourseLayouts.view_course_home_top, this)
        // Registers the top ad view with the ad binder once, during construction.
        AdViewBinder.bind(context, findViewById(CourseViewIds.ivTopAd)
        )
    }

    fun bindAds(gongAd: AdInfo?, ad: AdInfo?) {
        findViewById<CourseGirdAdView>(CourseViewIds.vJinGang).setAdDataInfo(gongAd)
        // Only the first item of the top ad is shown; a null ad or an empty list passes null.
        findViewById<NormalAdView>(CourseViewIds.ivTopAd).setData(ad?.adItems?.getOrNull(0))
    }


    fun setData(detailResponse: CourseHomeResponse.CourseDetail?){
        // The time is divided by 60 and rounded up, so 61 gives 2, 60 gives 1 and a missing value
        // gives 0.
        val today = Math.ceil(((detailResponse?.todayStudyTime
            ?: 0) /60f).toDouble()).toFloat().toInt()
        findViewById<TextView>(CourseViewIds.tvTimeDesc).text = "今日学习: ${today}分钟 ｜ 连续学习: ${detailResponse?.persistStudyDay?:0}天"

        findViewById<TodayChallengeView>(CourseViewIds.vChallengeCard).setHint(detailResponse?.remindText)
        findViewById<TodayChallengeView>(CourseViewIds.vChallengeCard).setTodayTask(detailResponse?.todayTaskList)


        var image = detailResponse?.courseHeaderImgV2?.iphone?.url
        // Falls back to the older courseHeaderImg when the newer URL is null or empty; the
        // placeholder drawable is used in the meantime.
        if (TextUtils.isEmpty(image)){
            image = detailResponse?.courseHeaderImg
        }


        ImageServiceImpl.getInstance().displayPlaceholder(image, findViewById(CourseViewIds.vBgCover),DrawableRes.img_default_course_top_view_bg)
    }

    fun setTopTitleVisible(visible: Boolean) {
        findViewById<TextView>(CourseViewIds.tvTopictitle).visibility = if(visible)  View.VISIBLE else View.GONE
    }
}
