/*
 * Turns an AdInfo's items into banner pages for vBannerPager and keeps vIndicator in step with the
 * page shown. It reports each show and click to AdTracker using the page index. The nested
 * AdAdapter is a PagerAdapter that builds one HomeBannerAdItem per AdItem.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import app.analytics.ReportManager
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem
import com.alvevel.phonics.R
import com.alvevel.phonics.base.ad.AdLinkData
import lib.common.ad.AdTracker
import app.media.AdViewBinder
import kotlinx.android.synthetic.main.view_home_top_banner.view.*

class HomeTopAdBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val adAdapter = AdAdapter()

    init {
        inflate(context, R.layout.view_home_top_banner, this)
        AdViewBinder.bind(context, tvHomeTitle)
    }

    fun setAdDataInfo(info: AdInfo?) { // banner
        // A null or empty list leaves whatever banner was shown before untouched.
        if (info?.adItemList.isNullOrEmpty()) return

        val bannerList = ArrayList<AdLinkData>()

        // The list is built in the same order as adItemList, so pager indexes map straight back to
        // ad items in the callbacks below. One first-material URL feeds every image variant.
        info?.adItemList?.forEach {
            bannerList.add(AdLinkData().apply {
                val imgUrl = it.firstMaterialUrl
                route = it.click_url
                setIpadH(imgUrl)
                setIpadV(imgUrl)
                url = imgUrl
            })
        }

        vBannerPager?.setData(bannerList)
        vBannerPager?.setOnBannerViewShowCallBack { index ->
            vIndicator.updateIndicator(index, bannerList.size)
            AdTracker.getInstance().reportShow(info?.adItemList?.get(index))
        }
        // Sets the indicator to the first page before any show callback arrives.
        vIndicator.updateIndicator(0, bannerList.size)
        vBannerPager?.setOnBannerViewClickListener { index, _ ->
            AdTracker.getInstance().reportClick(info?.adItemList?.get(index))
            // The position is the zero-based page index.
            val params = mapOf("position" to index)

            ReportManager.reportWithParams(context, "Main_Page_New", "点击banner位模块", params)
        }
    }

    /**
     * banner适配器
     */
    class AdAdapter : PagerAdapter() {

        /**
         * A null list gives a count of 0.
         */
        private var adItems: List<AdItem>? = null

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return adItems?.size ?: 0
        }

        /**
         * Each page is its own view, added to the container and returned as the page key;
         * getOrNull passes null for an index outside the list.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val bannerItem = HomeBannerAdItem(container.context)
            bannerItem.setAdItem(adItems?.getOrNull(position))
            container.addView(bannerItem)
            return bannerItem
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            // The key returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return view == o
        }
    }
}
