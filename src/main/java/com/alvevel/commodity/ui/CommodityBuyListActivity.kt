/*
 * Shows the list of users who bought or exchanged one commodity, identified by an id passed in the
 * launch intent. Callers open it either directly through start or through the router path built by
 * openBoughtListPage. parseArguments reads the id, and initViews finds the list view. initData
 * then pairs a SellCommodityRequest for that id with a CommodityBuyAdapter and loads the first
 * page. onCreate also reports an entry event.
 */
package com.alvevel.commodity.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.analytics.ReportManager
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.Router
import app.commodity2.SellCommodityRequest
import app.media.ContextUtils
import cn.cydevex.ui.widget.queryview.QueryListView
import com.alvevel.business.app.BaseActivity

class CommodityBuyListActivity : BaseActivity() {

    companion object Launcher {
        /**
         * The id goes under "commodity_id", the same key parseArguments reads, so an id of 0 makes
         * the page refuse to open.
         */
        fun start(context: Context, commodityId: Long) {
            val starter = Intent(context, CommodityBuyListActivity::class.java)
            starter.putExtra("commodity_id", commodityId)
            context.startActivity(starter)
        }

        fun openBoughtListPage(context: Context, commodityId: Long) {
            // Returns silently when the context has no Activity behind it; an id of 42 becomes the
            // path "/commodity/bought/list/42".
            val activity = ContextUtils.getActivity(context) ?: return
            Router.getInstance().open(activity, String.format("/commodity/bought/list/%d", commodityId))
        }
    }

    private var commodityId = 0L

    private lateinit var commodityBuyList: SellCommodityRequest

    private lateinit var commodityBuyAdapter: CommodityBuyAdapter

    private lateinit var buyListView: QueryListView

    override fun getLayoutId(): Int {
        return R.layout.activity_commodity_buy_list
    }

    override fun initViews() {
        buyListView = findViewById(R.id.qvBuyList)
    }

    override fun parseArguments(): Boolean {
        // A missing extra falls back to 0, which is treated as invalid by returning false.
        commodityId = intent.getLongExtra("commodity_id", 0)
        return commodityId != 0L
    }

    override fun initData() {
        // Needs commodityId from parseArguments and buyListView from initViews to be set already;
        // the same request object feeds both the adapter and the list view's loader.
        commodityBuyList = SellCommodityRequest(commodityId)
        commodityBuyAdapter = CommodityBuyAdapter(this, commodityBuyList)
        commodityBuyAdapter.setReportEvent("My_Collection", "查看兑换的人点击")
        buyListView.setLoaderAdapter(commodityBuyList, commodityBuyAdapter)
        buyListView.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ReportManager.reportWithTag(this, "My_Collection", "查看兑换人列表进入")
    }


    override fun initWidgets() {

    }
}
