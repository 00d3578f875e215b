/*
 * Builds the discovery feed by merging two independent async results: an ad lookup started in
 * initViews and a category page fetched whenever the list asks for page data. Each callback stores
 * its result in a field (adMap or discoveryData) and then calls renderContent. renderContent does
 * nothing until both fields are non-null, so the feed appears once both have arrived, in either
 * order. A later page reload re-renders with the ads already stored.
 */
package com.alvevel.phonics.discovery

import android.graphics.Color
import android.view.View
import lib.common.ad.AdTracker
import app.analytics.ReportManager
import app.ids.LayoutRes2
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.model.AdRequest
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.extension.setTopMarginPx
import remote.config.flag.FeatureFlags
import com.alvevel.phonics.base.utils.SafeVersionChecker
import com.alvevel.phonics.base.view.NormalEmptyView
import com.alvevel.phonics.base.view.NormalItemDecoration
import com.alvevel.phonics.discovery.adapter.DiscoveryCartoonItem
import com.alvevel.phonics.discovery.adapter.DiscoveryImageAdItem
import com.alvevel.phonics.discovery.adapter.DiscoveryPicBookItem
import com.alvevel.phonics.discovery.adapter.DiscoverySongItem
import com.alvevel.phonics.discovery.adapter.DiscoveryTitleItem
import com.alvevel.phonics.discovery.adapter.DiscoveryTopBannerItem
import com.alvevel.phonics.discovery.model.CategoryPage
import com.alvevel.phonics.discovery.view.DiscoveryLineaerRecyclerView
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import com.obvalia.utils.AppUtils
import me.jessyan.autosize.internal.CancelAdapt

open class DiscoveryActivity : BaseUIActivity(), CancelAdapt, PageOffsetRefreshRecyclerView.PageOffsetDataListener {

    override fun getLayoutId(): Int {
        return LayoutRes2.activity_discovery_new
    }

    override fun initViews() {
        // With immersive mode the status bar turns transparent, so the list is pushed down by the
        // status bar height to keep its first row visible.
        if (FeatureFlags.instance.isImmersiveEnabled()) {
            window.statusBarColor = Color.TRANSPARENT
            val recyclerView =
                findViewById<DiscoveryLineaerRecyclerView>(ViewIdResources.vRecycler)
            recyclerView.setTopMarginPx(AppUtils.getStatusBarHeight(this))
        }
        findViewById<DiscoveryLineaerRecyclerView>(ViewIdResources.vRecycler).let {
            it.setAutoLoadMore(true)
            it.setPullToRefresh(true)
            it.setPageBreak(true)
            it.setOnPageOffsetDataAcquireListener(this)
            it.setRefreshing(true)
            it.addItemDecoration(
                NormalItemDecoration(bottom = 12)
            )
            // resetState comes last so the listener, auto-load and pull-to-refresh options are all
            // in place before it runs.
            it.resetState()
        }

        // The empty view's retry action repeats the same resetState call that ends the list setup
        // above.
        findViewById<NormalEmptyView>(ViewIdResources.vEmpty).refreshListener = View.OnClickListener {
            findViewById<DiscoveryLineaerRecyclerView>(ViewIdResources.vRecycler).resetState()
        }
        // The ad result is cached in adMap so later page loads can re-render without asking for
        // ads again.
        AdTracker.getInstance().requestAds(adRequests) { infos ->
            adMap = infos
            renderContent(infos, discoveryData)
        }
    }

    /**
     * The offset argument is not used: every request goes to the same path, and success always
     * sets the page offset to the fixed values 1 and false.
     */
    override fun onPageOffsetAcquire(recyclerView: PageOffsetRefreshRecyclerView?, offset: Long) {
        NetworkConfig.createRequestWithTag(
            this,
            "/wechat/aibackend/app/find/page",
            null,
            object : AlbumListCallback<CategoryPage>() {
                override fun onError(code: Int, msg: String?) {
                    findViewById<DiscoveryLineaerRecyclerView>(ViewIdResources.vRecycler).showLoadError()
                    findViewById<NormalEmptyView>(ViewIdResources.vEmpty).showHint(msg)
                }

                override fun onSuccess(model: CategoryPage?) {
                    findViewById<DiscoveryLineaerRecyclerView>(ViewIdResources.vRecycler).setPageOffset(
                        1,
                        false
                    )
                    findViewById<NormalEmptyView>(ViewIdResources.vEmpty).dismiss()
                    discoveryData = model
                    renderContent(adMap, discoveryData)
                }
            })
    }

    override fun getPageName(): String? {
        return "PHDiscover_Page"
    }

    private var adMap: Map<Long?, AdInfo>? = null
    private var discoveryData: CategoryPage? = null
    /**
     * Banner and paid-list ids depend on the environment; renderContent looks ads up in adMap by
     * these same values.
     */
    private val bannerAdId = if (NetworkConfig.isProductEnv()) 1260188L else 1125042L
    private val paidListAdId = if (NetworkConfig.isProductEnv()) 1215187L else 990080L
    private val freeAdId = 20250723000L

    /**
     * Property initializers run in declaration order, so bannerAdId and paidListAdId must stay
     * declared above this array.
     */
    private val adRequests = arrayOf(
        AdRequest.Builder().apply {
            setCount(20)
            setAdId(bannerAdId)
        }.build(),
        AdRequest.Builder().apply {
            setCount(20)
            setAdId(paidListAdId)
        }.build(),
    )

    fun renderContent(
        adMap: Map<Long?, AdInfo>?,
        discoveryData: CategoryPage?
    ) {
        // Both inputs are required; a null from either side returns early without touching the
        // list.
        if (adMap == null || discoveryData == null) return
        val bannerInfo = adMap[bannerAdId]
        val paidListAd = adMap[paidListAdId]

        val items = mutableListOf<RecyclerItem<*>>()

        if (!SafeVersionChecker.isSafeVersion()) {
            // The banner item is added even when bannerInfo is null.
            items += DiscoveryTopBannerItem(bannerInfo)
        }


        // The paid section needs the same version check plus at least one ad item; otherwise no
        // paid title or rows appear.
        if (!SafeVersionChecker.isSafeVersion() && paidListAd != null && !paidListAd.adItemList.isNullOrEmpty()) {
            // 创建标题项
            val title =
                OnlineConfigManager.getInstance().getAdSpaceValue(paidListAdId.toString(), "付费专区")
            items += DiscoveryTitleItem(title = title, more = null)
            val pairSize = if (this.isPad()) 3 else 2
            // The list is split into rows of pairSize; with 5 ads on a phone (step 2) i is 0, 2,
            // 4, giving rows [0,1], [2,3], [4]. On a pad (step 3) the rows are [0,1,2] and [3,4].
            val ranges = 0 until (paidListAd.adItemList?.size ?: 0) step pairSize
            for (i in ranges) {
                val imageItems = mutableListOf<AdItem>()
                for (j in 0..<pairSize) {
                    // getOrNull keeps the last, shorter row from reading past the end of the list.
                    val imageItem = paidListAd.adItemList.getOrNull(i + j)
                    if (imageItem != null) {
                        imageItems.add(imageItem)
                    }
                }
                items += DiscoveryImageAdItem(imageItems)
            }
        }
        // The free title is always added, even when there are no categories.
        val freeTitle =
            OnlineConfigManager.getInstance()
                .getAdSpaceValue(freeAdId.toString(), "免费专区")
        items += DiscoveryTitleItem(title = freeTitle, more = "我的解锁")
        discoveryData.entity?.categories?.forEach {

            // Only hallIndex 0, 1 and 2 produce items; any other value is skipped.
            when (it.hallIndex) {
                0 -> items += DiscoveryCartoonItem(it)
                1 -> items += DiscoverySongItem(it)
                2 -> items += DiscoveryPicBookItem(it)
            }
        }
        findViewById<DiscoveryLineaerRecyclerView>(ViewIdResources.vRecycler).onRefreshData(items)
    }

    override fun onResume() {
        super.onResume()
        // Every resume pauses the shared playlist player and reports a page exposure.
        PlaylistPlayer.getInstance().pause()
        ReportManager.reportTag("PHDiscover_Page", "Page_exposure")
    }
}
