/*
 * Renders one product group as a titled, non-auto-playing banner of course images. The constructor
 * inflates the layout, styles the title and configures the banner once. setData then fills the
 * title and hands the state's callback to the banner, together with onImageViewCreatedListener.
 * For each banner image, that listener wires a click that forwards the image's URL to listener and
 * overlays a purchase-state badge. setClickListener therefore has to be called before any image is
 * tapped.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.core.media.ScreenUtils
import com.alvevel.phonics.base.ad.AdLink
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.view.BannerAdapter
import com.alvevel.phonics.base.view.MTextView
import com.alvevel.phonics.base.view.PhBannerView
import com.alvevel.phonics.base.view.PhCornerImageView
import com.alvevel.phonics.base.contract.UrlProvider
import app.ids.ColorRes2
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseState2
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.obvalia.utils.extension.dpToPx
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

class ProductItemView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defAttr: Int = 0
) : RelativeLayout(context, attr, defAttr), DataBindable<CourseState2>,
    ClickableItem<UrlProvider> {

    /**
     * The banner adapter calls this hook for each image it creates. It reads the click listener
     * from productItemView when the click happens, so it uses whatever listener is set at that
     * moment.
     */
    class BannerImageCreator(
        private val context: Context,
        private val productItemView: ProductItemView
    ) : BannerAdapter.OnItemCreatedListener {
        override fun onItemCreated(
            imvPreface: PhCornerImageView,
            imageBanner: AdLink,
            frameLayout: FrameLayout,
        ) {
            // The URL is read from imageBanner only when the click happens, wrapped in a fresh
            // UrlProvider for the row's listener.
            imvPreface.setOnClickListener {
                productItemView.listener?.onItemClick(imvPreface, object : UrlProvider {
                    override fun getUrl(): String? {
                        return imageBanner.url
                    }
                })
            }

            // A 68×28 dp badge view is added for every item. Only states 1, 2 and 3 get an image,
            // so any other state, or an AdLink that is not AdLinkData, leaves an empty badge in
            // the frame.
            val ivState = ImageView(context)
            ivState.layoutParams = ViewGroup.MarginLayoutParams(productItemView.dpToPx(68), productItemView.dpToPx(28))
            // badge for the product's purchase state
            when((imageBanner as? AdLinkData)?.state) {
                1 -> {
                    ivState.setImageResource(DrawableRes2.icon_product_list_notbuy)
                }
                2 -> {
                    ivState.setImageResource(DrawableRes2.icon_product_list_buy)
                }
                3 -> {
                    ivState.setImageResource(DrawableRes2.icon_product_list_invalid)
                }
            }

            frameLayout.addView(ivState)
        }
    }

    lateinit var listener: OnItemClickListener<UrlProvider>

    /**
     * This can be replaced before setData runs, since setData passes the current value to the
     * banner.
     */
    var onImageViewCreatedListener: BannerAdapter.OnItemCreatedListener =
        BannerImageCreator(context, this@ProductItemView)

    init {
        inflate(context, CourseLayouts.product_list_item, this)
        val tvTitle = findViewById<MTextView>(CourseViewIds.title)
        tvTitle.withTextSize(18)
        tvTitle.withTextColor(ColorRes2.text_title)

        setupBanner()
    }

    private fun setupBanner(){
        findViewById<PhBannerView>(CourseViewIds.banner).setRatio(2.137255f)

        val sizeConfig = PhBannerView.SizeConfig()
        sizeConfig.itemMargin = 0
        sizeConfig.isIndicatorHidden = true
        sizeConfig.isAutoPlay = false
        sizeConfig.isReserved = false
        // Only the gap between pages is nonzero: 12 dp converted to pixels for this screen.
        sizeConfig.pageMargin = ScreenUtils.dip2px(12.0f, context)
        sizeConfig.itemMargin = 0
        sizeConfig.verticalPadding = 0

        findViewById<PhBannerView>(CourseViewIds.banner).sizeConfig = sizeConfig
        findViewById<PhBannerView>(CourseViewIds.banner).imageScaleType = ImageView.ScaleType.FIT_CENTER
        // setMode receives true on phones and false on tablets, as judged by ScreenUtils.isPad.
        findViewById<PhBannerView>(CourseViewIds.banner).setMode(!ScreenUtils.isPad(context))
    }

    override fun setClickListener(listener: OnItemClickListener<UrlProvider>) {
        this.listener = listener
    }

    /**
     * A null data clears the title. A missing callback skips the banner call, so the banner keeps
     * whatever adapter it already had.
     */
    override fun setData(data: CourseState2?) {
        findViewById<MTextView>(CourseViewIds.title).text = data?.title
        data?.callback?.apply {
            findViewById<PhBannerView>(CourseViewIds.banner)
                .setAdapterWithListener(this ,onImageViewCreatedListener )
        }
    }


}
