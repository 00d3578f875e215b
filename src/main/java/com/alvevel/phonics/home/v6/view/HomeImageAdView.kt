/*
 * Single image ad block that shows the first ad item of an AdInfo and hides itself when there is
 * none. A tap anywhere on the layout routes to the ad's click_url, reports the click to AdTracker
 * and sends a tagged analytics event. setAdDataInfo must run before a tap for the route and
 * reports to carry an ad.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import app.analytics.ReportManager
import app.image.ImageServiceImpl
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.track.ExConstraintLayout
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.Router
import lib.common.ad.AdTracker

class HomeImageAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ExConstraintLayout(context, attrs), View.OnClickListener {

    private var adItem: AdItem? = null
    init {
        inflate(context, R.layout.view_home_image_ad_view, this)

        setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        Router.route(this, adItem?.click_url)
        AdTracker.getInstance().reportClick(adItem)
        ReportManager.reportWithTag(context, "Main_Page_New", "点击中部广告推荐模块")
    }

    fun setAdDataInfo(adInfo: AdInfo?) {
        setAdItem(adInfo?.adItems?.getOrNull(0))

        adItem = adInfo?.adItems?.getOrNull(0)
        if (null == adItem) {
            visibility = View.GONE;
            return
        }

        // 素材带有宽高时，取消图片的固定宽高比
        adInfo?.adItems?.getOrNull(0)?.material_list?.getOrNull(0)?.let { material ->
            if (0 != material.width && 0 != material.height) {
                val set = ConstraintSet()
                // clone copies this layout's current constraints, so applyTo changes only the
                // ratio of ivImg.
                set.clone(this)
                set.setDimensionRatio(R.id.ivImg, "")
                set.applyTo(this)
            }
        }
        // Visibility is set back on every successful bind, because an earlier call with no ad may
        // have set it to GONE.
        visibility = View.VISIBLE;

        ImageServiceImpl.getInstance().displayWithoutCallback(
            adItem?.firstMaterialUrl,
            findViewById<ImageView>(R.id.ivImg)
        )
    }
}
