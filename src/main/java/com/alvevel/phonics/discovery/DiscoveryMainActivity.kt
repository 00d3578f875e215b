/*
 * Shows the discovery page as a list that is filled from the Koin-provided view model. initViews
 * builds the adapter, wires up pull-to-refresh and item clicks, subscribes to the view model's
 * liveData, and then starts the first load. Every refresh, whether initial or pulled, calls
 * requestPage. Results come back through onDataLoaded, which stops the refresh indicator and hands
 * the items to the adapter. Clicks on content and "more" items open their url through Router and
 * record a tracking event.
 */
package com.alvevel.phonics.discovery

import android.graphics.Color
import android.view.View
import com.alvevel.phonics.base.extension.setAdapterData
import com.alvevel.phonics.base.extension.setTopMarginPx
import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.MoreModel
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.utils.StatusBarUtils
import com.alvevel.phonics.base.view.HeadOffsetListener
import com.alvevel.phonics.base.view.NormalItemDecoration
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.RecyclerViewExtensions
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent
import com.alvevel.phonics.discovery.viewmodel.DiscoveryViewModelV2
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import com.obvalia.utils.AppUtils
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import com.obvalia.widget.recyclerview.OnItemClickListener
import kotlinx.android.synthetic.main.ph_activity_discovery_main.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 发现
 */
class DiscoveryMainActivity : PhBaseActivity() {

    lateinit var fastRecyclerViewAdapter: FastRecyclerViewAdapter
    /**
     * The view model is resolved from the Koin graph on first access. That access first happens in
     * initViews, when liveData is observed.
     */
    private val viewModel: DiscoveryViewModelV2 by lazy { getViewModel() }

    override fun getLayoutId(): Int {
        return R.layout.ph_activity_discovery_main
    }

    override fun initViews() {
        // With immersive mode on, the status bar is transparent, so the app bar is pushed down by
        // the status bar height to keep it out from under the bar.
        if (StatusBarUtils.isImmersiveEnabled()) {
            window.statusBarColor = Color.TRANSPARENT
            appBarLayout.setTopMarginPx(AppUtils.getStatusBarHeight(this))
        }

        fastRecyclerViewAdapter = FastRecyclerViewAdapter(this)
        appBarLayout.addOnOffsetChangedListener(HeadOffsetListener(homeTitleView))
        homeTitleView.setPageName("发现")
        with(RecyclerViewExtensions) {
            // The pull-to-refresh callback reloads through refreshData. The refresh animation is
            // ended later in onDataLoaded.
            recyclerView.setupRecyclerView(fastRecyclerViewAdapter) {
                refreshData()
            }
        }
        // This adds 80 pixels of bottom spacing to list items.
        recyclerView.mRecyclerView?.addItemDecoration(NormalItemDecoration(bottom = 80))
        fastRecyclerViewAdapter.setOnItemClickListener(object : OnItemClickListener<Any?> {
            override fun onItemClick(view: View, item: Any?) {
                // Items of any other type are ignored. Items whose url is null are neither opened
                // nor tracked.
                when (item) {
                    is DiscoveryContent -> {
                        item.url?.let {
                            Router.open(this@DiscoveryMainActivity, it)
                            EventTracker.trackEvent("3.2_Phonics_find_page.2_Default_area.2_Resource_bar_ele",
                                item.getEvent())
                        }
                    }
                    is MoreModel -> {
                        item.url?.let {
                            Router.open(this@DiscoveryMainActivity, it)
                            EventTracker.trackEvent("3.2_Phonics_find_page.2_Default_area.2_Resource_bar_ele",
                                item.event)
                        }
                    }
                    is AdModel -> {
                        // Ad items only record the operation-bar event, and only when they carry a
                        // url. No navigation happens in this branch.
                        if (item.url != null) {
                            EventTracker.trackEvent("3.2_Phonics_find_page.2_Default_area.2_Operation_bar_ele",
                                item.event)
                        }
                    }
                }
            }

        })

        // The activity is the lifecycle owner, so updates arrive only while the page is active.
        // Each update replaces the adapter contents.
        viewModel.liveData.observe(this) { onDataLoaded(this, it) }

        // This initial request runs after the observer is attached, so the first result is not
        // missed.
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackPage("3.2_Phonics_find_page._._")
        // Entering this page pauses the shared playlist player.
        PlaylistPlayer.getInstance().pause()
    }

    override fun getPageName(): String {
        return "findpage"
    }

    /**
     * This is the single entry point for both the initial load and pull-to-refresh.
     */
    override fun refreshData() {
        super.refreshData()
        viewModel.requestPage()
    }

    /**
     * Finishing the refresh comes first, so the indicator stops even when the data is null or
     * empty.
     */
    private fun onDataLoaded(activity: DiscoveryMainActivity, data: List<BindItem>?) {
        activity.recyclerView.finishRefresh()
        activity.fastRecyclerViewAdapter.setAdapterData(data)
    }

    fun onRetry() {
    }
}
