/*
 * Shows the top section of a home screen: a banner carousel and up to four shortcut slots, both
 * filled from a HomeAdvertise2. The layout is inflated in init and tablet-only sizes are applied
 * right after, so every later findViewById lookup depends on that order. setData stores the data,
 * shows or hides the banner, converts banner AdItems into AdLinkData for HomeBannerView2, and
 * binds the first four jinGangs items into fixed slots. Show and click callbacks map a position
 * back to the source AdItem list for AdTracker and ReportManager, and slot clicks also open the
 * item's click_url through Router.
 */
package com.alvevel.phonics.home.v5

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import lib.common.ad.AdTracker
import app.image.ImageServiceImpl
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.track.ExRelativeLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.setMarginBottomDp
import com.alvevel.phonics.base.extension.setMarginTopDp
import com.alvevel.phonics.base.extension.setSizeDp
import com.alvevel.phonics.base.ad.AdLink
import com.alvevel.phonics.base.ad.AdLinkData
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setPaddingBottomPx
import com.obvalia.utils.extension.setPaddingTopDp
import com.obvalia.utils.extension.setTextSizeSp
import com.obvalia.widget.recyclerview.DataBindable
import app.analytics.ReportManager
import com.alvevel.phonics.base.utils.Router

class HomeTopAdvertiseView2 @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), DataBindable<HomeAdvertise2> {

  /**
   * Holds the last value passed to setData; only hasBanners reads it.
   */
  private var advertiseData: HomeAdvertise2? = null

  init {
    initViews()
  }

  /**
   * On tablets, adds 18dp above and 30dp below the banner; phones keep the margins from the
   * layout.
   */
  private fun adjustBannerSize() {
    findViewById<HomeBannerView2>(R.id.topBannerView).let { bannerView ->
      if (bannerView.isPadView()) {
        bannerView.setMarginTopDp(18)
        bannerView.setMarginBottomDp(30)
      }
    }
  }

  /**
   * Enlarges the shortcut slots on tablets only: each icon becomes 50x50dp, and each label becomes
   * 16sp with a 12dp top margin.
   */
  private fun adjustJinGangSize() {
    if (!isPadView()) {
      return
    }

    // Returns the view it was given, so it can be passed to let.
    val iconEvent: (View) -> View = { view ->
      view.setSizeDp(50, 50)
      view
    }

    val textEvent: (TextView) -> TextView = { textView ->
      textView.setTextSizeSp(16)
      textView.setMarginTopDp(12)
      textView
    }

    findViewById<LinearLayout>(R.id.llJinGangContainer).let {
      it.setPaddingTopDp(18)
      // Bottom padding is converted to pixels with dpToPx, giving 30dp, the same as the banner's
      // tablet bottom margin.
      it.setPaddingBottomPx(it.dpToPx(30))
    }
    findViewById<ImageView>(R.id.imgJinGang1).let(iconEvent)
    findViewById<ImageView>(R.id.imgJinGang2).let(iconEvent)
    findViewById<ImageView>(R.id.imgJinGang3).let(iconEvent)
    findViewById<ImageView>(R.id.imgJinGang4).let(iconEvent)

    findViewById<TextView>(R.id.tvJinGang1).let(textEvent)
    findViewById<TextView>(R.id.tvJinGang2).let(textEvent)
    findViewById<TextView>(R.id.tvJinGang3).let(textEvent)
    findViewById<TextView>(R.id.tvJinGang4).let(textEvent)
  }

  private fun hasBanners(): Boolean {
    // Returns false for null data, null banners or an empty list.
    return advertiseData?.banners?.isNotEmpty() ?: false
  }

  private fun initViews() {
    // layout of the top advertise section
    LayoutInflater.from(context).inflate(2131493434, this, true)

    // Both adjust steps look up inflated children, so they must run after inflate.
    adjustBannerSize()
    adjustJinGangSize()
  }

  override fun setData(data: HomeAdvertise2?) {
    advertiseData = data

    if (hasBanners()) {
      findViewById<HomeBannerView2>(R.id.topBannerView)?.visibility = View.VISIBLE
    } else {
      // GONE removes the banner from layout, so it takes no space when there are no banners.
      findViewById<HomeBannerView2>(R.id.topBannerView)?.visibility = View.GONE
    }
    // Null banners reach the banner view as an empty list, because setBanners always builds a
    // list.
    setBanners(data?.banners)
    setJinGangs(data?.jinGangs)
  }

  private fun setBanners(advertiseList: List<AdItem>?) {
    // Builds one AdLinkData per AdItem in the same order, so a banner position is also an index
    // into advertiseList.
    val newBanner: MutableList<AdLinkData> = mutableListOf()
    advertiseList?.forEach {
      val bannerData = AdLinkData()
      val url = it.firstMaterialUrl
      bannerData.route = it.click_url
      // The first material URL is used for both tablet setters and for url.
      bannerData.setIpadH(url)
      bannerData.setIpadV(url)
      bannerData.url = url
      newBanner.add(bannerData)
    }
    findViewById<HomeBannerView2>(R.id.topBannerView)?.setData(newBanner)
    // Listeners are replaced on every setData and capture this call's advertiseList, so callback
    // positions index the list that produced the banners.
    findViewById<HomeBannerView2>(R.id.topBannerView)
      ?.setOnBannerViewShowCallBack {
        trackBannerShow(advertiseList, it)
      }
    findViewById<HomeBannerView2>(R.id.topBannerView)?.setOnBannerViewClickListener { position, link ->
      onBannerClick(advertiseList, this, position, link)
    }
  }

  private fun setJinGangs(jinGangs: List<AdItem>?) {

    jinGangs?.let {
      findViewById<LinearLayout>(R.id.llJinGangContainer)?.visibility =
          View.VISIBLE
      findViewById<TextView>(R.id.tvRecommendTitle)?.visibility = View.VISIBLE

      // All four slots are reset to INVISIBLE first, so slots from an earlier, longer list do not
      // stay visible. INVISIBLE still keeps their space, so the remaining slots keep their places:
      // for example, two items leave slots 1 and 2 visible and slots 3 and 4 blank.
      findViewById<ExRelativeLayout>(R.id.llJinGang1)?.visibility =
          View.INVISIBLE
      findViewById<ExRelativeLayout>(R.id.llJinGang2)?.visibility =
          View.INVISIBLE
      findViewById<ExRelativeLayout>(R.id.llJinGang3)?.visibility =
          View.INVISIBLE
      findViewById<ExRelativeLayout>(R.id.llJinGang4)?.visibility =
          View.INVISIBLE
      // An empty list hides the container and title, the same as the null case below.
      if (jinGangs.isEmpty()) {
        findViewById<LinearLayout>(R.id.llJinGangContainer)?.visibility =
            View.GONE
        findViewById<TextView>(R.id.tvRecommendTitle)?.visibility = View.GONE
      } else {
        findViewById<ExRelativeLayout>(R.id.llJinGang1)
            ?.setAdItem(jinGangs[0])
        findViewById<ExRelativeLayout>(R.id.llJinGang1)?.visibility =
            View.VISIBLE
        findViewById<ExRelativeLayout>(R.id.llJinGang1)?.setOnClickListener {
          onJinGang1Click(jinGangs, this, it)
        }
        val jinGangImageUrl1 = jinGangs[0].firstMaterialUrl
        ImageServiceImpl.getInstance().displayWithoutCallback(jinGangImageUrl1, findViewById<ImageView>(R.id.imgJinGang1))
        findViewById<TextView>(R.id.tvJinGang1)?.text = jinGangs[0].title

        // Only the first four items are bound; any items past the fourth are never shown.
        if (jinGangs.size > 1) {
          findViewById<ExRelativeLayout>(R.id.llJinGang2)
              ?.setAdItem(jinGangs[1])
          findViewById<ExRelativeLayout>(R.id.llJinGang2)?.visibility =
              View.VISIBLE
          findViewById<ExRelativeLayout>(R.id.llJinGang2)?.setOnClickListener {
            onJinGang2Click(jinGangs, this, it)
          }
          val jinGangImageUrl2 = jinGangs[1].firstMaterialUrl
          ImageServiceImpl.getInstance().displayWithoutCallback(jinGangImageUrl2, findViewById<ImageView>(R.id.imgJinGang2))
          findViewById<TextView>(R.id.tvJinGang2)?.text = jinGangs[1].title
        }

        if (jinGangs.size > 2) {
          findViewById<ExRelativeLayout>(R.id.llJinGang3)
              ?.setAdItem(jinGangs[2])
          findViewById<ExRelativeLayout>(R.id.llJinGang3)?.visibility =
              View.VISIBLE
          findViewById<ExRelativeLayout>(R.id.llJinGang3)?.setOnClickListener {
            onJinGang3Click(jinGangs, this, it)
          }
          val jinGangImageUrl3 = jinGangs[2].firstMaterialUrl
          ImageServiceImpl.getInstance().displayWithoutCallback(jinGangImageUrl3, findViewById<ImageView>(R.id.imgJinGang3))
          findViewById<TextView>(R.id.tvJinGang3)?.text = jinGangs[2].title
        }

        if (jinGangs.size > 3) {
          findViewById<ExRelativeLayout>(R.id.llJinGang4)
              ?.setAdItem(jinGangs[3])
          findViewById<ExRelativeLayout>(R.id.llJinGang4)?.visibility =
              View.VISIBLE
          findViewById<ExRelativeLayout>(R.id.llJinGang4)?.setOnClickListener {
            onJinGang4Click(jinGangs, this, it)
          }
          val jinGangImageUrl4 = jinGangs[3].firstMaterialUrl
          ImageServiceImpl.getInstance().displayWithoutCallback(jinGangImageUrl4, findViewById<ImageView>(R.id.imgJinGang4))
          findViewById<TextView>(R.id.tvJinGang4)?.text = jinGangs[3].title
        }
      }
    } ?: run {
      // A null list hides the container and title.
      findViewById<LinearLayout>(R.id.llJinGangContainer)?.visibility =
          View.GONE
      findViewById<TextView>(R.id.tvRecommendTitle)?.visibility = View.GONE
    }
  }

  private fun trackBannerShow(list: List<AdItem>?, index: Int) {
    // index is the banner position passed by the banner view's show callback.
    AdTracker.getTracker().trackShow(list!![index])
  }

  /**
   * Tracks the click on the matching AdItem and reports the position; no route is opened here.
   */
  private fun onBannerClick(
      list: List<AdItem>?,
      host: HomeTopAdvertiseView2,
      position: Int,
      link: AdLink?
  ) {
    AdTracker.getTracker().trackClick(list!![position])
    ReportManager.reportWithParams(
        host.context,
        "Main_Page",
        "点击banner位模块",
        mapOf<String, Any?>("position" to position)
    )
  }

  /**
   * Each slot handler reports its own tag, then tracks and routes the item at its fixed index;
   * slot 1 uses index 0.
   */
  private fun onJinGang1Click(jinGangs: List<AdItem>, host: HomeTopAdvertiseView2, view: View) {
    ReportManager.reportTag(
        "Main_Page", "点击金刚位1模块"
    )
    AdTracker.getTracker().trackClick(jinGangs[0])
    // Opening a route needs an Activity context. Otherwise the click is still reported and
    // tracked, but nothing opens.
    if (host.context is Activity) {
      Router.getRouter().openRoute(host.context as Activity, jinGangs[0].click_url)
    }
  }

  private fun onJinGang2Click(jinGangs: List<AdItem>, host: HomeTopAdvertiseView2, view: View) {
    ReportManager.reportTag(
        "Main_Page", "点击金刚位2模块"
    )
    AdTracker.getTracker().trackClick(jinGangs[1])
    if (host.context is Activity) {
      Router.getRouter().openRoute(host.context as Activity, jinGangs[1].click_url)
    }
  }

  private fun onJinGang3Click(jinGangs: List<AdItem>, host: HomeTopAdvertiseView2, view: View) {
    ReportManager.reportTag(
        "Main_Page", "点击金刚位3模块"
    )
    AdTracker.getTracker().trackClick(jinGangs[2])
    if (host.context is Activity) {
      Router.getRouter().openRoute(host.context as Activity, jinGangs[2].click_url)
    }
  }

  private fun onJinGang4Click(jinGangs: List<AdItem>, host: HomeTopAdvertiseView2, view: View) {
    ReportManager.reportTag(
        "Main_Page", "点击金刚位4模块"
    )
    AdTracker.getTracker().trackClick(jinGangs[3])
    if (host.context is Activity) {
      Router.getRouter().openRoute(host.context as Activity, jinGangs[3].click_url)
    }
  }
}
