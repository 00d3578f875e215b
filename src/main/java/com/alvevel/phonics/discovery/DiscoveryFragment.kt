/*
 * Shows image ads as a pull-to-refresh, auto-loading list. onViewReady sets up the recycler and
 * registers this fragment as its page-offset listener. When the recycler asks for data,
 * onPageOffsetAcquire sends one fixed ad request through AdManager and passes the returned map to
 * bindAdItems. bindAdItems takes the ads stored under this fragment's position id, groups them
 * into rows, and replaces the list contents with those rows. vRecycler is lateinit, so onViewReady
 * must run before any ad callback arrives.
 */
package com.alvevel.phonics.discovery

import android.view.View

import ads.core.manager.AdManager

import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.model.AdRequest
import cn.cydevex.ad.model.ListAd

import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.util.PkgUtil
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.base.view.NormalItemDecoration
import com.alvevel.phonics.discovery.adapter.DiscoveryImageAdItem
import com.alvevel.phonics.discovery.view.DiscoveryLineaerRecyclerView

import com.obvalia.utils.AndroidPlatformUtil

import common.kit.social.EventReporter

open class DiscoveryFragment : BaseFragment(), PageOffsetRefreshRecyclerView.PageOffsetDataListener {
    /**
     * The position id depends on the channel check, and bindAdItems uses the same value to look up
     * its ads in the result map.
     */
    private val adPosId = if (PkgUtil.isOppoChannel()) 1215187L else 990080L
    /**
     * A single request for up to 60 ads, reused unchanged on every load.
     */
    private val adRequests = arrayOf(
        AdRequest.Builder().apply {
            setCount(60)
            setPosId(adPosId)
        }.build()
    )

    private lateinit var vRecycler: DiscoveryLineaerRecyclerView
    /**
     * Holds the map from the latest load, keyed by position id.
     */
    private var adsById: Map<Long, ListAd>? = null

    override fun onResume() {
        super.onResume()
        // Reports page exposure on every resume, not only on the first display.
        EventReporter.report("PHDiscover_Page", "Page_exposure")
    }

    override fun getLayoutId(): Int = R.layout.fragment_discovery

    override fun onViewReady(view: View) {
        vRecycler = view.findViewById(R.id.vRecycler)
        vRecycler.setAutoLoadMore(true)
        vRecycler.setPullToRefresh(true)
        vRecycler.setPageBreak(true)
        vRecycler.setOnPageOffsetDataAcquireListener(this)
        vRecycler.setEmptyViewEnabled(true)
        vRecycler.addItemDecoration(NormalItemDecoration(bottom = 12))
        vRecycler.resetState()
        // Only the first child of the empty group is changed, and only when it is a
        // BaseRefreshEmptyView.
        vRecycler.emptyGroup?.apply {
            if (childCount > 0) {
                (getChildAt(0) as? BaseRefreshEmptyView)?.apply {
                    setHintImgResource(R.drawable.img_course_list_empty)
                    setHintText("暂无课程，敬请期待~")
                    // The size is given in dp (120x95) and converted to pixels. The params are
                    // assigned back so the view picks up the new size.
                    hintImg.layoutParams.let {
                        it.width = AndroidPlatformUtil.dpToPx(120.0f, this@DiscoveryFragment.context)
                        it.height = AndroidPlatformUtil.dpToPx(95.0f, this@DiscoveryFragment.context)
                        hintImg.layoutParams = it
                    }
                    setBtnShow(false)
                }
            }
        }
    }

    fun bindAdItems(map: Map<Long, ListAd>?) {
        // A null map returns early and leaves the list as it is.
        if (map == null) return
        try {
            var discoveryAd = map[adPosId]
            var adItems = mutableListOf<RecyclerItem<*>>()
            discoveryAd?.let {
                if (it.adItemList.isNullOrEmpty()) return@let
                // Pads show four ads per row, phones two
                val xll = if (this.isPad()) 4 else 2
                // This is a progression over ad indices with the row size as its step. For
                // example, 5 ads on a phone give 0, 2, 4.
                var bindSize = (0 until (it.adItemList?.size ?: 0)) step xll
                var start = bindSize.first
                var end = bindSize.last
                var step = bindSize.step
                // The loop runs only when the progression is non-empty, which is the same test
                // Kotlin's for loop applies.
                if ((step > 0 && start <= end) || (step < 0 && end <= start)) {
                    while (true) {
                        var bindAdItems = mutableListOf<AdItem>()
                        for (i in 0 until xll) {
                            // getOrNull drops indices past the end, so the last row can be short.
                            // With 5 ads on a phone the rows are [0,1], [2,3], [4].
                            it.adItemList.getOrNull(start + i)?.let {
                                bindAdItems.add(it)
                            }
                        }

                        adItems.add(
                            DiscoveryImageAdItem(bindAdItems)
                        )
                        if (start == end) {
                            break
                        }
                        start += step
                    }
                }
            }
            // This runs even when no rows were built, for example when the map has no entry for
            // adPosId, so an empty list replaces the current data.
            vRecycler.onRefreshData(adItems)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPageOffsetAcquire(view: PageOffsetRefreshRecyclerView?, l: Long) {
        // The requested offset l is ignored. Every call reloads the same request, and the callback
        // rebinds the whole list.
        AdManager.getInstance().loadAds(adRequests) {
            // The page offset is set before the rows are bound, on every result.
            vRecycler.setPageOffset(1, false)
            adsById = it
            bindAdItems(it)
        }

    }

    override fun getPageName(): String? {
        return "PHDiscover_Page"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
