/*
 * Row of up to three tappable image ads, inflated from a pad layout or a phone layout.
 * setAdDataInfo hides the row for a null or empty list and otherwise binds the first three entries
 * to the three image views, storing each entry in its view's tag. onClick reads that tag back to
 * route, to record a visit when positionId is nonzero, and to send a manual analytics event. Slots
 * without an entry stay invisible but keep their space.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.bumptech.glide.Glide
import com.alvevel.phonics.R
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.home.v6.model.HomeV7Response
import com.alvevel.phonics.home.v6.model.PositionRequest
import com.google.gson.Gson
import org.json.JSONObject

class HomeGirdAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), View.OnClickListener {
    init {
        val layout = if (ScreenUtils2.isPad(context)) {
            R.layout.view_home_grid_ad_view_pad
        } else {
            R.layout.view_home_grid_ad_view
        }
        inflate(context, layout, this)
    }

    /**
     * Finds the slot of a tapped view by comparing it with the three image views; any other view
     * maps to 0, the same as the first slot.
     */
    fun indexOfImage(v: View?): Int {
        return when (v) {
            findViewById<ImageView>(R.id.ivImage0) -> 0
            findViewById<ImageView>(R.id.ivImage1) -> 1
            findViewById<ImageView>(R.id.ivImage2) -> 2
            else -> 0
        }
    }

    fun bindAdImage(imageView: ImageView, item: HomeV7Response.PositionItem?) {
        val isWide = ScreenUtils2.isPad(context)
        // Expects the image to sit in a ConstraintLayout; the ratio is 226:100 on pads and square
        // elsewhere.
        val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        if (isWide) {
            layoutParams.dimensionRatio = "226:100"
        } else {
            layoutParams.dimensionRatio = "1:1"
        }
        imageView.layoutParams = layoutParams

        // INVISIBLE rather than GONE keeps an empty slot's space, so the other images stay in
        // place.
        imageView.visibility = if (null == item) View.INVISIBLE else View.VISIBLE
        Glide.with(context).load(item?.background).into(imageView)
        // The tag carries the entry to onClick; an empty slot gets a null tag, which makes onClick
        // return early.
        imageView.tag = item

        imageView.setOnClickListener(this)

    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        val item = v?.tag
        if (item !is HomeV7Response.PositionItem) {
            return
        }
        Router.route(this, item.router)

        if (item.positionId != 0L) {
            val req = PositionRequest()
            req.positionId = item.positionId
            NetworkConfig.createRequestWithTag(
                null,
                "/wechat/aibackend/app/levelreport/visit",
                JSONObject(Gson().toJson(req)),
                null
            )
        }
        ReportManager.reportManual(
            context,
            false,
            2,
            CommonUtils.buildJson(
                "feature_point",
                if (!TextUtils.isEmpty(item.name)) item.name else indexOfImage(v).toString(),
                "third_party_analytics_name",
                "智学APP首页_智学首页功能点点击"
            ),
            "3.2_A3460480_page.2_Default_area.2_A4270102_ele"
        )
    }

    fun setAdDataInfo(items: List<HomeV7Response.PositionItem>?) {
        // An empty list hides the row but still passes the null check below, so all three slots
        // are bound as invisible.
        visibility = if (items.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (null == items) {
            return
        }

        val imageView0: ImageView = findViewById(R.id.ivImage0)
        bindAdImage(imageView0, items.getOrNull(0))

        val imageView1: ImageView = findViewById(R.id.ivImage1)
        bindAdImage(imageView1, items.getOrNull(1))

        val imageView2: ImageView = findViewById(R.id.ivImage2)
        bindAdImage(imageView2, items.getOrNull(2))
    }

}
