/*
 * Wraps one home-screen position entry as a recycler item that binds it, with its row and column,
 * to a horizontal-scroll view and handles taps on it. bindView records the adapter position and
 * installs this item as the view's click listener, so onClick can use that position as a label
 * when the entry has no name. A tap routes by the entry's router, sends a manual analytics event,
 * and posts a visit request with the entry's positionId when that id is nonzero.
 */
package com.alvevel.phonics.home.v6.adapter

import android.text.TextUtils
import android.view.View
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.home.v6.model.HomeV7Response
import com.alvevel.phonics.home.v6.model.PositionRequest
import com.alvevel.phonics.home.v6.view.HomeAdHorScrollItemView
import com.google.gson.Gson
import com.obvalia.utils.AppContextHolder
import app.analytics.CommonUtils
import app.analytics.ReportManager
import org.json.JSONObject

class HomeAdHorItem(
    private val adItem: HomeV7Response.PositionItem,
    private val rowIndex: Int,
    private val colIndex: Int
) :
    RecyclerItem<HomeAdHorScrollItemView>(HomeAdHorScrollItemView::class.java),
    View.OnClickListener {

    /**
     * Overwritten on every bind and read only as the analytics label fallback, so it holds the
     * position of the last bind.
     */
    private var position = 0

    override fun getItemType(): Int {
        // Type 0 keeps this item apart from HomeV7Item, which returns 1.
        return 0
    }

    override fun bindView(view: HomeAdHorScrollItemView?, position: Int, count: Int) {
        this.position = position
        view?.bind(adItem, rowIndex, colIndex)
        view?.setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        if (v != null) {
            Router.route(v, adItem.router)
            // The feature_point value is the entry's name, or the bound position as text when the
            // name is empty; for example, position 3 gives "3".
            ReportManager.reportManual(
                AppContextHolder.getContext(),
                false,
                2,
                CommonUtils.buildJson(
                    "feature_point",
                    if (!TextUtils.isEmpty(adItem.name)) adItem.name else position.toString(),
                    "third_party_analytics_name",
                    "智学APP首页_智学首页功能点点击"
                ),
                "3.2_A3460480_page.2_Default_area.2_A4270102_ele"
            )
            val positionId = adItem.positionId
            // A positionId of 0 counts as unset, so no visit request is sent for it.
            if (positionId != 0L) {
                val req = PositionRequest()
                req.positionId = positionId
                NetworkConfig.createRequestWithTag(
                    null,
                    "/wechat/aibackend/app/levelreport/visit",
                    JSONObject(Gson().toJson(req)),
                    null
                )
            }
        }
    }
}
