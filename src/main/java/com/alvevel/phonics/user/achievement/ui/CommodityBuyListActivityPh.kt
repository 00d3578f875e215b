/*
 * Shows a list for one commodity id that comes from the launching intent. initData reads the id,
 * initViews finds the QueryListView, and setupViews wraps the id in PieceData, pairs it with an
 * adapter that carries click statistics tags, binds both to the list and starts the first load.
 * qvBuyList is lateinit, so initViews must run before setupViews touches it. The Navigator
 * companion offers two entry points: a router path that embeds the id, and an explicit intent that
 * sets the extra initData reads.
 */
package com.alvevel.phonics.user.achievement.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.cydevex.ui.widget.queryview.QueryListView
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.user.achievement.model.PieceData
import base.common.ui.ActivityUtils
import com.alvevel.phonics.base.utils.Router
import lib.common.util.StatHelper

class CommodityBuyListActivityPh : PhBaseActivity() {

    private var commodityId: Long = 0

    private lateinit var qvBuyList: QueryListView

    private lateinit var mCommodityBuyList: PieceData
    private lateinit var mCommodityBuyAdapter: CommodityBuyListAdapter

    override fun getLayoutResId() = R.layout.activity_achievement_buy

    override fun initData(): Boolean {
        commodityId = intent.getLongExtra(commodityIdExtra, 0)
        // 0 is the extra's default, so a missing extra and an explicit 0 both yield false.
        return commodityId != 0L
    }

    override fun initViews() {
        qvBuyList = findViewById<QueryListView>(R.id.qvBuyList)
    }

    override fun setupViews() {
        mCommodityBuyList = PieceData(commodityId)
        mCommodityBuyAdapter = CommodityBuyListAdapter(this, mCommodityBuyList)
        mCommodityBuyAdapter.setItemClickEvent("My_Collection", "查看兑换的人点击")
        qvBuyList.setLoaderAdapter(mCommodityBuyList, mCommodityBuyAdapter)
        // The first load starts only after the loader and adapter are bound; refreshing earlier
        // would have no adapter to fill.
        qvBuyList.refresh()
    }

    override fun registerListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Logged after super.onCreate on every creation, including recreation after a
            // configuration change.
            StatHelper.onEvent(this, "My_Collection", "查看兑换人列表进入")

    }

    companion object Navigator {
        private val commodityIdExtra = "commodity_id"

        fun openBoughtListPage(context: Context, commodityId: Long) {
            // Returns silently when no Activity can be resolved from the given context, so nothing
            // opens.
            val activity = ActivityUtils.getActivity(context) ?: return
            // For example, id 42 gives "/commodity/bought/list/42".
            val path = String.format("/commodity/bought/list/%d", commodityId)
            Router.getInstance().open(activity, path);
        }

        fun start(context: Context, commodityId: Long) {
            Intent(context, CommodityBuyListActivityPh::class.java)
                .apply {
                    putExtra(commodityIdExtra, commodityId)
                }
                .also {
                    context.startActivity(it)
                }
        }
    }
}
