/*
 * Wraps a PhBannerView in a RelativeLayout and configures it once during construction, with a
 * fixed 1.3786764 ratio, no child clipping, and zero margins, padding and corner radius. setData
 * passes a list to the banner only when it differs from the last one, so repeated binds with equal
 * data don't restart the carousel. The click and show listener setters forward straight to the
 * inner banner, and setIndicatorsPadding adjusts its indicators.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.view.PhBannerView
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

class HomeBannerViewV6 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<List<AdLinkData>>,
    ClickableItem<Any> {
    var onBannerViewShow: PhBannerView.OnBannerItemShowListener? = null
    var onBannerClickListener: PhBannerView.OnBannerClickListener? = null
    private val bannerView = PhBannerView(context)
    private var items: List<AdLinkData>? = null
    fun setupBanner() {
        bannerView.setRatio(1.3786764f)
        //设置banner自身不裁剪子View
        bannerView.setClipChildren(false)
        //设置banner的padding不隐藏子View
        bannerView.setClipToPadding(false)
        val config = PhBannerView.SizeConfig()
        config.setClipMode(0)
        config.setAutoHeight(false)
        config.setVerticalPadding(0)
        config.onReserved(0)
        config.setItemMargin(0)
        config.setPageMargin(0)
        bannerView.setSizeConfig(config)

        // Clipping is turned off on both the banner and its inner ViewPager, so neighbouring pages
        // can draw outside the pager's bounds.
        bannerView.setClipChildren(false)
        bannerView.viewPager.setClipChildren(false)

        bannerView.setCorner(0)
        bannerView.setMode(false)
        addView(bannerView)
    }

    init {
        // bannerView is declared above this block, so it is already built when setupBanner runs;
        // moving that declaration below init would leave it unset here.
        setupBanner()
    }

    fun setIndicatorsPadding(padding:Int) {
        bannerView.setIndicatorPadding(padding)
    }

    fun setOnBannerViewClickListener(listener: PhBannerView.OnBannerClickListener?) {
        bannerView.setOnBannerClickListener(listener)
    }

    fun setOnBannerViewShowCallBack(listener: PhBannerView.OnBannerItemShowListener?) {
        bannerView.setOnBannerItemShow(listener)
    }

    override fun setData(t: List<AdLinkData>?) {

        // Kotlin == compares lists with equals, so a new list with equal elements also counts as
        // unchanged, and so does null after null.
        if (items == t) {
            // 如果数据没有变化，直接返回，不刷新轮播
            return
        }
        items = t
        bannerView.setLocalList(t)
    }

    override fun setClickListener(listener: OnItemClickListener<Any>) {
    }
}
