/*
 * Shows a refreshable grid of recommended video albums backed by VideoAlbumListViewModel, with an
 * error view for failed loads. Grid metrics are built in onCreate and again on each configuration
 * change, and are pushed into the grid whenever a view exists. onViewReady wires the adapter and
 * the pull-to-refresh and load-more callbacks. It then observes the view model's video list,
 * has-more flag and load state, and finally asks for the first refresh. Data changes redraw the
 * adapter and grid, the has-more flag sets the grid's refresh mode, and load states toggle the
 * error view, whose click triggers another refresh.
 */
package com.alvevel.phonics.productaudioplay.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.cydevex.ui.widget.list.HeaderGridView
import com.alvevel.phonics.R
import com.alvevel.phonics.base.ad.ToggleState
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.productaudioplay.viewmodel.VideoAlbumListViewModel
import com.alvevel.phonics.ui.widget.gridview.MGridView
import com.obvalia.widget.errview.ErrView

class VideoAlbumListFragmentV2 : BaseFragment() {

    /**
     * Recreated in onCreate and onConfigurationChanged; applyGridLayout dereferences it with !!,
     * so it must be set before any layout pass.
     */
    private var gridConfig: GridLayoutMetrics? = null
    private var adapter: VideoRecommendListAdapter? = null

    /**
     * Scoped to this fragment and created with NewInstanceFactory, so the view model class needs a
     * no-argument constructor.
     */
    val viewModel: VideoAlbumListViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(VideoAlbumListViewModel::class.java)
    }

    /**
     * A null state is ignored. An enabled state hides the error view; otherwise the view is shown
     * only when videoLiveData holds no albums, so a failed load after albums arrived leaves the
     * grid visible with no error view.
     */
    private fun handleLoadState(loadState: ToggleState?) {
        if (loadState == null) return
        if (loadState.enabled) {
            requireView().findViewById<ErrView>(R.id.errView).setVisibility(View.GONE)
        } else {
            // Show the error view only when there is no album data to display
            val data = viewModel.videoLiveData.value
            if (data == null || data.albumVideos == null || (data.albumVideos?.size() == 0)) {
                requireView().findViewById<ErrView>(R.id.errView).setVisibility(View.VISIBLE)
            }
        }
    }

    private fun applyGridLayout() {
        // Returns quietly when no view exists yet, such as a configuration change before
        // onViewReady; onViewReady applies the layout itself.
        val gridView = view?.findViewById<MGridView>(R.id.gridView) ?: return
        val headerGridView = gridView.getRefreshableView() as HeaderGridView
        val metrics = gridConfig!!
        headerGridView.setPadding(metrics.itemSpacing, metrics.titleGap, metrics.itemSpacing, metrics.titleGap)
        headerGridView.setNumColumns(metrics.columnCount)
        headerGridView.setHorizontalSpacing(metrics.doubleSpacing)
        headerGridView.setVerticalSpacing(metrics.sectionGap)
    }

    private fun onVideoListChanged(videoList: RecommendVideoList?) {
        if (videoList == null) return
        // The adapter is created in onViewReady before this observer is registered, so it is
        // non-null whenever this runs.
        adapter!!.refresh()
        requireView().findViewById<MGridView>(R.id.gridView).refresh()
    }

    private fun onRefreshStateChanged(state: Boolean?) {
        requireView().findViewById<MGridView>(R.id.gridView).updateRefreshMode(state)
    }

    private fun onErrorRetryClick() {
        viewModel.refreshAlbums()
        // The error view is hidden at once; a later disabled load state with still no albums shows
        // it again.
        requireView().findViewById<ErrView>(R.id.errView).setVisibility(View.GONE)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A fresh GridLayoutMetrics is built before applyGridLayout so the grid receives new
        // metrics after the change.
        gridConfig = GridLayoutMetrics()
        applyGridLayout()
        // The adapter stays null until onViewReady has run.
        if (adapter != null) {
            adapter!!.refreshList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gridConfig = GridLayoutMetrics()
    }

    override fun getLayoutId(): Int = 2131493130

    override fun onViewReady(view: View) {
        applyGridLayout()

        val gridView = requireView().findViewById<MGridView>(R.id.gridView)
        adapter = VideoRecommendListAdapter(getHostActivity(), viewModel.recommendList)

        (gridView.getRefreshableView() as HeaderGridView).setClipToPadding(false)
        gridView.setAdapter(adapter)
        gridView.refreshLoadMoreListener = object : MGridView.RefreshLoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadAlbums()
            }

            override fun onRefresh() {
                viewModel.refreshAlbums()
            }
        }

        // These two observers follow the fragment's view lifecycle.
        viewModel.videoLiveData.observe(viewLifecycleOwner, ::onVideoListChanged)
        viewModel.hasMoreLiveData.observe(viewLifecycleOwner, ::onRefreshStateChanged)
        // Starts the initial load only after the adapter, the refresh listener and the observers
        // are in place.
        viewModel.refreshAlbums()

        requireView().findViewById<ErrView>(R.id.errView).setOnClickListener { onErrorRetryClick() }
        // If loadStateLiveData is null, load states are never observed and the error view never
        // appears.
        viewModel.loadStateLiveData?.observe(viewLifecycleOwner, ::handleLoadState)
    }

    companion object FragmentFactory {
        fun newInstance(): Fragment {
            return VideoAlbumListFragmentV2()
        }
    }
}
