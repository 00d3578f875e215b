/*
 * Renders one LearnInfo entry as a title, an optional subtitle and a reminder dot, and hides
 * itself when there is no title text. setAdDataInfo stores the item as the view's tag. onClick
 * reads that tag back to open its router and send a manual analytics report, so clicks do nothing
 * until data has been set.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.analytics.CommonUtils
import app.analytics.ReportManager
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.home.v6.model.HomeV7Response
import kotlinx.android.synthetic.main.view_home_study_info.view.*

class HomeStudyInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    init {
        inflate(context, R.layout.view_home_study_info, this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)

        val tag = v?.tag
        // The tag is null when setAdDataInfo received null, so such clicks are ignored.
        if (tag !is HomeV7Response.LearnInfo) return

        Router.openRoute(this, tag.router)
        ReportManager.reportManual(context,
            false,
            2,
            CommonUtils.buildJson("third_party_analytics_name", "智学APP首页_点击右上角知识树入口"),
            "3.2_A3460480_page.2_Default_area.2_A3640065_ele"
        )
    }

    fun setAdDataInfo(learnInfo: HomeV7Response.LearnInfo?) {
        // The view is visible only when learnInfo is non-null and its text is non-empty; the
        // second check overrides the first.
        visibility = if (learnInfo != null) View.VISIBLE else View.GONE

        if (TextUtils.isEmpty(learnInfo?.text)) {
            visibility = View.GONE
        }

        tvTitle.text = learnInfo?.text
        tvDesc.text = learnInfo?.subTitle
        ivRedPoint.visibility =
            if (learnInfo?.showRemind == true) View.VISIBLE else View.GONE
        tvDesc.visibility =
            if (TextUtils.isEmpty(learnInfo?.subTitle)) View.GONE else View.VISIBLE

        tag = learnInfo
        setOnClickListener(this)
    }
}
