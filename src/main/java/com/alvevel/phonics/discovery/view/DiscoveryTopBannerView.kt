/*
 * Wraps a PhBannerView, configured once in init and added as this layout's child, and feeds it
 * ad-link lists through setData. There are two listener pairs. setOnBannerClickListener and
 * setOnBannerViewShow only store listeners for their getters, while setOnBannerViewClickListener
 * and setOnBannerViewShowCallBack hand them straight to the banner. setClickListener from
 * ClickableItem does nothing.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.media.ScreenUtils2
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.view.PhBannerView
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

class DiscoveryTopBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), DataBindable<List<AdLinkData>>,
    ClickableItem<Any> {

    private val banner: PhBannerView = PhBannerView(context)
    private var bannerData: List<AdLinkData>? = null
    private var bannerClickListener: PhBannerView.OnBannerClickListener? = null
    private var bannerShowListener: PhBannerView.OnBannerItemShowListener? = null

    init {
        initBanner()
    }

    /**
     * Runs from init and ends by adding the banner as a child of this layout.
     */
    fun initBanner() {
        banner.setRatio(2.4125874f)
        banner.clipChildren = false
        banner.clipToPadding = false
        // The same 15dp value, converted to pixels, serves as both the page margin and the corner
        // radius.
        val mRadius: Int = ScreenUtils2.dpToPx(15f, context)
        // Top padding of 20dp goes on this container, not on the banner.
        setPadding(0, ScreenUtils2.dpToPx(20f, context), 0, 0)
        banner.setSizeConfig(PhBannerView.SizeConfig().apply {
            setClipMode(0)
            setAutoHeight(false)
            setVerticalPadding(0)
            setExtraMargin(0)
            setItemMargin(0)
            setPageMargin(mRadius)
            setIndicatorHidden(false)
        })
        banner.clipChildren = false
        // Clipping is turned off on the pager as well as the banner itself.
        banner.viewPager.clipChildren = false
        banner.setCorner(mRadius)
        banner.setMode(false)
        addView(banner)
    }

    fun getOnBannerClickListener(): PhBannerView.OnBannerClickListener? {
        return bannerClickListener
    }

    fun getOnBannerViewShow(): PhBannerView.OnBannerItemShowListener? {
        return bannerShowListener
    }

    fun setIndicatorsPadding(paddingBottomDp: Int) {
        banner.setIndicatorPadding(paddingBottomDp)
    }

    fun setOnBannerClickListener(bannerClickListener: PhBannerView.OnBannerClickListener?) {
        this.bannerClickListener = bannerClickListener
    }

    fun setOnBannerViewClickListener(l: PhBannerView.OnBannerClickListener?) {
        banner.setOnBannerClickListener(l)
    }

    fun setOnBannerViewShow(bannerShowListener: PhBannerView.OnBannerItemShowListener?) {
        this.bannerShowListener = bannerShowListener
    }

    fun setOnBannerViewShowCallBack(l: PhBannerView.OnBannerItemShowListener?) {
        banner.setOnBannerItemShow(l)
    }

    override fun setData(data: List<AdLinkData>?) {
        // Kotlin == on lists compares elements, so an equal new list, or null after null, skips
        // reloading the banner.
        if (bannerData == data) return
        bannerData = data
        banner.setLocalList(data)
    }

    /**
     * Item clicks are not wired here; banner clicks arrive only through
     * setOnBannerViewClickListener.
     */
    override fun setClickListener(listener: OnItemClickListener<Any>) {
    }

}
