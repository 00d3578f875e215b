/*
 * Image-only banner cell: setAdItem stores the ad, loads its first material URL into the image and
 * makes that image the click target, and a tap routes to the stored ad's click_url. A null item is
 * ignored, which leaves any earlier ad and image in place.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.image.ImageServiceImpl
import cn.cydevex.ad.model.AdItem
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.Router

class HomeBannerAdItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    private var adItem: AdItem? = null

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        Router.route(this, adItem?.click_url)
    }

    init {
        inflate(context, R.layout.view_home_banner_ad_item, this)

    }

    fun setAdItem(item: AdItem?) {
        if (item == null) return
        adItem = item

        ImageServiceImpl.getInstance().displayWithoutCallback(
            item.firstMaterialUrl,
            findViewById<ImageView>(R.id.ivImage)
        )

        // The listener is set on the image, not on this layout, so only taps on the image route.
        findViewById<ImageView>(R.id.ivImage).setOnClickListener(this)
    }
}
