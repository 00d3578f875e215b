/*
 * Turns an ad info's items into banner entries, binds them to a top banner view, and reports shows
 * and clicks through the ad tracker. Banner entries are built in the same order as adItemList, so
 * callback positions index straight back into it.
 */
package com.alvevel.phonics.discovery.adapter

import android.app.Activity
import app.analytics.ReportManager
import cn.cydevex.ad.model.AdInfo
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.ad.AdLink
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.discovery.view.DiscoveryTopBannerView
import lib.common.ad.AdTracker
import app.media.ContextUtils

class DiscoveryTopBannerItem(private val info:AdInfo?):RecyclerItem<DiscoveryTopBannerView>(DiscoveryTopBannerView::class.java) {

    override fun bindView(view: DiscoveryTopBannerView?, position: Int, extra: Int) {
        // With no ads, binding does nothing and registers no callbacks.
        if(info == null || info.adItemList.isNullOrEmpty()){
            return
        }
        val itemList =  mutableListOf<AdLinkData>()
        info?.adItemList?.forEach {
            // Each ad becomes one entry that uses its first material image for all three image
            // slots and its click URL as the route.
            AdLinkData().apply {
                val imgUrl = it.getFirstMaterialUrl()
                setRoute(it.getClick_url())
                setIpadH(imgUrl)
                setIpadV(imgUrl)
                setUrl(imgUrl)
                itemList.add(this)
            }
        }
        view?.setData(itemList)
        view?.setOnBannerViewShowCallBack { AdTracker.getInstance().onAdShow(info!!.adItemList[it]) }
        view?.setOnBannerViewClickListener {
            index: Int, item: AdLink ->
                AdTracker.getInstance().onAdClick(info!!.adItemList[index])
                // The analytics event is sent only when the view's context resolves to a
                // PhBaseActivity, whose page name tags it.
                val activity: Activity? = ContextUtils.getActivity(view.context)
                if(activity is PhBaseActivity){

                    ReportManager.reportWithParams(
                        activity,
                        activity.getPageName(),
                        "点击banner位模块",
                        mapOf("position" to index))
                }

        }
    }
}
