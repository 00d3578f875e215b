/*
 * Shows every product group from ProductListViewModel as a vertical list of ProductItemView rows.
 * Each LiveData emission becomes one CourseState2 per group, whose callback is an
 * AdvertListRequest holding that group's course images. Taps carrying a UrlProvider go to the
 * Router first and fall back to a web view, and every tap is reported to EventTracker. The list
 * refreshes on pull-to-refresh, on error-view taps, at the end of initViews and on every onResume.
 */
package com.alvevel.phonics.course.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvevel.phonics.base.utils.Router
import cn.cydevex.webview.WebViewActivity
import com.alvevel.phonics.base.advert.AdvertListRequest
import com.alvevel.phonics.base.extension.firstNonEmpty
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.contract.UrlProvider
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseState2
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.viewmodel.ProductListViewModel
import com.obvalia.utils.extension.dip
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.BindItemFactory
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import com.obvalia.widget.recyclerview.MfwRecyclerView
import com.obvalia.widget.recyclerview.OnItemClickListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ProductListActivityPh : PhBaseActivity() {

    /**
     * Koin resolves this on first access, which happens inside initViews.
     */
    val viewModel: ProductListViewModel by lazy {
        getViewModel<ProductListViewModel>()
    }

    private lateinit var fastRecyclerViewAdapter: FastRecyclerViewAdapter

    override fun getLayoutId(): Int {
        return CourseLayouts.act_product_list;
    }

    fun getViews() {

    }

    override fun initViews() {
        findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).setOnMfwRecyclerViewPullListener(
            object : MfwRecyclerView.OnMfwRecyclerViewPullListener {
                override fun onRefresh() {
                    viewModel.refresh()
                }

                // Left empty because load-more is switched off below.
                override fun loadMore() {}
            }
        );

        findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).setOnErrorViewClickListener{
            viewModel.refresh()
        }
        findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).getmRecyclerView()?.apply {
            setPaddingBottom(this@ProductListActivityPh.dip(20))
        }
        findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).setLoadMoreAble(false);
        findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).setLayoutManager(LinearLayoutManager(this));

        // Created before the observer is registered, since the observer writes to this lateinit
        // adapter on every emission.
        fastRecyclerViewAdapter = FastRecyclerViewAdapter(this)
        findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).setAdapterWithNoData(
            fastRecyclerViewAdapter,
            true
        )
        fastRecyclerViewAdapter.setOnItemClickListener(object : OnItemClickListener<Any> {
            override fun onItemClick(v: View, o: Any?) {
                if (o is UrlProvider) {
                    // The web view is opened with the same URL only when route returns false.
                    if (!Router.getInstance().route(this@ProductListActivityPh, o.getUrl())){
                        WebViewActivity.open(this@ProductListActivityPh, o.getUrl());
                    }
                }
                // stringID is null unless the clicked object is a CourseState2 with a non-null
                // title; the report is made either way.
                val stringID = ((o as? CourseState2)?.title)?.let {  it.firstNonEmpty("点击课程") }
                EventTracker.report(this@ProductListActivityPh, stringID)
            }
        })

        viewModel.productListLiveData.observe(this) {
            // Called for every emission, so the pull-to-refresh indicator stops even when the
            // result is empty.
            findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).finishRefresh()
            if (!it.isNullOrEmpty()) {
                findViewById<MfwRecyclerView>(CourseViewIds.recyclerView).setVisibility(View.VISIBLE);
                val itemList = ArrayList<BindItem>()
                it.forEach {
                    itemList.add(BindItemFactory.create(CourseState2().apply {
                        title = it.getGroupname()
                        callback = AdvertListRequest().apply {
                            it.getCourselist()?.forEach {
                                // A null course list leaves the banner empty. Each course's
                                // toImage must not return null, or the !! throws while the list is
                                // being built.
                                items?.add(it.toImage()!!)
                            }
                        }
                    }, ProductItemView::class.java))
                }
                fastRecyclerViewAdapter.setItems(itemList)
            } else {
                // Null and empty results both clear the rows; visibility is only changed in the
                // non-empty branch.
                fastRecyclerViewAdapter.clearItems()
            }
        }
        viewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes again each time the activity resumes, on top of the refresh at the end of
        // initViews.
        viewModel.refresh()
    }

    override fun getPageName(): String? {
        return "All_Courses"
    }

    fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {

    }


}
