/*
 * Shows one home-screen position tile and handles taps on it. setData loads the item's background
 * into the image and stores the item as that image's tag. onClick reads the tag back, so a tap
 * does nothing until setData has run. A tap on a bound tile checks access before routing, reports
 * the click and, if the item has a position id, posts a visit request.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.media.ContextUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.bumptech.glide.Glide
import com.alvevel.phonics.R
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.home.v6.model.HomeV7Response
import com.alvevel.phonics.home.v6.model.PositionRequest
import com.alvevel.phonics.vipflow.VipManager
import com.google.gson.Gson
import com.obvalia.utils.AppContextHolder
import org.json.JSONObject

class HomeV7ItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) , View.OnClickListener{

    init {
        inflate(context, R.layout.item_home_v7, this)
        // Only the image gets this listener, so taps on the rest of the layout never reach
        // onClick.
        findViewById<ImageView>(R.id.ivImg).setOnClickListener(this)
    }

    fun setData(data: HomeV7Response.PositionItem) {
        Glide.with(context).load(data.background).into(findViewById<ImageView>(R.id.ivImg))
        (findViewById<ImageView>(R.id.ivImg)).tag = data
    }

    /**
     * 校验权益后跳转，并上报功能点点击
     */
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.recordClick(v)
        val dataItem = v?.tag
        // Any tag that is not a PositionItem, including null before setData, leaves only the
        // recordClick above.
        when(dataItem){
            is HomeV7Response.PositionItem -> {
                val activity = ContextUtils.getActivity(context)
                // Only the navigation depends on the access check. The report and the visit
                // request below run whether access was granted or not.
                if (VipManager.getInstance().checkFuncAccess(activity, dataItem.equityFuncPoint)){
                    Router.open(this, dataItem.router)
                }
                ReportManager.reportManual(
                    AppContextHolder.getContext(),
                    false,
                    2,
                    CommonUtils.buildJson(
                        "feature_point",
                        if (!TextUtils.isEmpty(dataItem.name)) dataItem.name else "empty",
                        "third_party_analytics_name", "智学APP首页_智学首页功能点点击",
                    ),
                    "3.2_A3460480_page.2_Default_area.2_A4270102_ele"
                )
                // A positionId of 0 means the item has no position to record, so no visit request
                // is sent.
                if (dataItem.positionId != 0L){
                    val request = PositionRequest()
                    request.positionId = dataItem.positionId
                    // The body is built by serialising the PositionRequest with Gson and parsing
                    // that text into a JSONObject.
                    NetworkConfig.createRequestWithTag(null , "/wechat/aibackend/app/levelreport/visit" , JSONObject(Gson().toJson(request)) , null)
                }
            }
        }
    }

}
