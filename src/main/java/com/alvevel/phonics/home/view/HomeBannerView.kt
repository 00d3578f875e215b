/*
 * Wraps a PhBannerView that pages through image adverts and reports each banner's exposure and
 * clicks to statistics. setupBanner configures the banner once from the constructor, and setData
 * supplies the list and rebinds the click and exposure callbacks.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.alvevel.phonics.base.model.Advert
import com.alvevel.phonics.base.model.ImageAdvert
import common.kit.social.EventReporter
import com.alvevel.phonics.base.view.PhBannerView
import com.obvalia.utils.extension.ParamsExt
import com.obvalia.utils.extension.ViewExt
import com.obvalia.widget.recyclerview.ClickableView
import com.obvalia.widget.recyclerview.DataView
import com.obvalia.widget.recyclerview.ItemClickListener
import com.obvalia.utils.DeviceUtils
import service.core.stat.StatManager

class HomeBannerView: RelativeLayout, DataView<List<ImageAdvert>>, ClickableView<Any> {

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
		setupBanner()
	}

	private var data: List<ImageAdvert>? = null
	/**
	 * Property initializers run before the secondary constructor's body, so the banner already
	 * exists when setupBanner is called.
	 */
	private val banner = PhBannerView(context)

	fun setupBanner() {
		val q: RelativeLayout.LayoutParams
		val callback: PhBannerView.SizeConfig
		banner.setAspectRatio(1.171875f)
		banner.setClipChildren(false)
		banner.setClipToPadding(false)
		val v = banner.vgIndicators
		ViewExt.setBottomMargin(v, 0)

		callback = PhBannerView.SizeConfig()

		callback.setHorizontalMargin(0)
		callback.setItemMargin(DeviceUtils.dpToPx(0f, context))
		callback.setScaleEnabled(false)
		callback.setTopMargin(0)
		callback.setBottomMargin(0)
		banner.setSizeConfig(callback)

		banner.setClipChildren(false)
		banner.viewPager.setClipChildren(false)
		q = banner.indicatorLayoutParams
		q.bottomMargin = ViewExt.dpToPxInContext(context, 8)
		banner.setCorner(0)
		banner.setMode(!DeviceUtils.isTablet(context))
		banner.setIndicatorSize(3f, 5)
		addView(banner)
	}

	fun setIndicatorsPadding(paddingBottomDp: Int) {
		banner.setIndicatorPadding(paddingBottomDp)
	}


	override fun setData(t: List<ImageAdvert>?) {
		// Skips rebinding when the new list equals the current one by list equality, so passing
		// the same adverts again does nothing.
		if (data == t){
			return
		}
		data = t
		banner.setLocalList(data)
		banner.setOnBannerClickListener { d1 ->
			onBannerClick(this, t!!, d1)
		}
		banner.setOnBannerItemShow { i: Int ->
			StatManager.onEvent("Phonics_statistics", "home_topbanner_exposure${i+1}")
		}
	}

	override fun setClickListener(listener: ItemClickListener<Any>) {
	}

	/**
	 * Sends the click to two reporters and one stat event, each with a 1-based position; an advert
	 * missing from the list gives indexOf -1 and so position 0. The cast lets the later lines read
	 * name and url from d1.
	 */
	private fun onBannerClick(v: View, list: List<ImageAdvert>, d1: Advert?) {
		EventReporter.reportViewEvent(v, "homepage_banner", mapOf(
				"banner_index" to (list.indexOf(d1)+1).toString(),
				"banner_name" to (d1 as ImageAdvert).name,
				"banner_url" to (d1.url)
		))

		EventReporter.reportEvent(
				"3.2_Phonics_home_page.2_Homepage_banner_area._",
				ParamsExt.paramsOf(
						"banner_index" to list.indexOf(d1) + 1,
						"banner_name" to d1.name,
						"banner_url" to d1.url
				))

		StatManager.onEvent("Phonics_statistics", "home_topbanner_click${list.indexOf(d1)+1}")
	}
}
