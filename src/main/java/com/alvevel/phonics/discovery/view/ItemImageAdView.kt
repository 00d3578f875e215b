/*
 * Shows one ad as a rounded image card that opens the ad's click URL when tapped. The constructor
 * inflates the layout, sets the padding, background and corner radii, and makes the card its own
 * click listener. bind stores the AdItem and hides the card when the item is null. Otherwise it
 * applies the given dimension ratio and loads the first material image. onClick only reads the
 * item that bind stored, so a click before any bind passes null values to the router and tracker.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.analytics.ReportManager
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.track.ExConstraintLayout
import cn.cydevex.autoclick.AutoClick
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.discovery.ViewIdResources
import lib.common.ad.AdTracker

class ItemImageAdView : ExConstraintLayout, View.OnClickListener {
    constructor(context: Context) : this(context, null) {}

    /**
     * A view found once is served from this map afterwards; an id that is not found is not stored,
     * so it is searched again on every call.
     */
    private val cachedViews = mutableMapOf<Int, View>()
    private fun <T : View?> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        var view = cachedViews[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation must come first: ivImg only exists once the layout is attached, and the later
        // !! lookup would throw without it.
        inflate(context, LayoutRes.view_discovery_image_ad, this)
        setOnClickListener(this)
        val padding = ScreenUtils2.dp2px(5f, context)
        setBackgroundResource(DrawableRes.my_page_chose_bg)
        setPadding(padding, padding, padding, padding)
        val radius = ScreenUtils2.dp2px(13f, context)
        // The same 13dp radius goes on all four corners of the image.
        findCachedView<CornerImageView>(ViewIdResources.ivImg)!!.setCornerRadii(radius, radius, radius, radius)
    }

    private var adItem: AdItem? = null

    @AutoClick
    override fun onClick(v: View?) {
        // Opening the route, tracking the click and reporting the page event happen in that order;
        // the report sends creative_id, or 0 when no item is bound.
        Router.openRoute(this, adItem?.click_url)
        AdTracker.getTracker().trackClick(adItem)
        (ContextUtils.getActivity(v?.context) as? PhBaseActivity)?.apply {
            getPageName()?.let { ReportManager.reportWithParams(this@apply, it, "点击付费专区", mapOf("courseId" to (adItem?.creative_id ?: 0L))) }
        }
    }

    fun bind(item: AdItem?, ratio: String) {
        adItem = item
        // adItem and setAdItem are both updated before the null check, so a null item also clears
        // the stored ad.
        setAdItem(item)
        if (item == null) {
            visibility = View.GONE
        } else {
            val material = item.material_list?.getOrNull(0)
            // The ratio is applied only when the first material has non-zero width and height; a
            // 0x0 or missing material keeps whatever ratio the image had before.
            if (material != null && material.width != 0 && material.height != 0) {
                val set = ConstraintSet()
                // Cloning the current constraints first means only the image's ratio changes when
                // the set is applied back.
                set.clone(this)
                set.setDimensionRatio(ViewIdResources.ivImg, ratio)
                set.applyTo(this)
            }
            visibility = View.VISIBLE
            ImageServiceImpl.getInstance().displayPlaceholder(
                    item.firstMaterialUrl,
                    findCachedView<CornerImageView>(ViewIdResources.ivImg),
                    DrawableRes.img_phonics_default
            )
        }
    }
}
