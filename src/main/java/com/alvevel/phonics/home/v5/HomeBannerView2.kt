/*
 * Wraps a PhBannerView in a RelativeLayout so that a list of AdLinkData can be bound like a list
 * item. The inner banner is configured once at construction. After that, setData forwards new
 * lists to it, and the two listener setters pass callbacks straight through to it.
 */
package com.alvevel.phonics.home.v5

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.core.media.ScreenUtils
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.view.PhBannerView
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

class HomeBannerView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<List<AdLinkData>>,
    ClickableItem<Any> {

  /**
   * Created with this view's context and added as this layout's only child at the end of initView.
   */
  private val bannerView = PhBannerView(context)

  var onBannerViewShow: PhBannerView.OnBannerItemShowListener? = null
  var onBannerClickListener: PhBannerView.OnBannerClickListener? = null
  private var mData: List<AdLinkData>? = null

  init {
    initView()
  }

  fun initView() {
    // Fixes the ratio at 670/300, about 2.23, before any data arrives.
    bannerView.setRatio(670f / 300f)
    bannerView.setClipChildren(false)
    bannerView.setClipToPadding(false)
    bannerView.setSizeConfig(PhBannerView.SizeConfig().apply {
      clipMode = 0
      isAutoHeight = false
      verticalPadding = 0
      itemMargin = 0
      horizontalPadding = 0
      // wider page spacing on tablets
      pageMargin = ScreenUtils.dpToPixel(if (this@HomeBannerView2.isPadView()) 24f else 12f, context)
    })
    bannerView.setClipChildren(false)
    // Clipping is turned off on the inner pager as well as on the banner container.
    bannerView.viewPager.clipChildren = false
    bannerView.setCorner(ScreenUtils.dpToPixel(12f, context))
    // Uses ScreenUtils.isPad on the context, which is a separate check from the isPadView call
    // used for the page margin.
    bannerView.setMode(!ScreenUtils.isPad(context))

    addView(bannerView)
  }

  /**
   * Skips the rebind when the new list equals the stored one under List.equals, which compares
   * element by element. Two nulls also count as equal, so a repeated null is ignored.
   */
  override fun setData(t: List<AdLinkData>?) {
    if (mData == t) {
      return
    }
    mData = t
    bannerView.setLocalList(t)
  }

  override fun setClickListener(listener: OnItemClickListener<Any>) {

  }

  fun setIndicatorsPadding(paddingBottomDp: Int) {
    bannerView.setIndicatorPadding(paddingBottomDp)
  }

  fun setOnBannerViewClickListener(listener: PhBannerView.OnBannerClickListener?) {
    bannerView.setOnBannerClickListener(listener)
  }

  fun setOnBannerViewShowCallBack(listener: PhBannerView.OnBannerItemShowListener?) {
    bannerView.setOnBannerItemShow(listener)
  }
}
