/*
 * Home-screen ad row whose item and divider widths are fractions of the row, chosen from the
 * number of ads. onDataChanged turns the ad count into these two fractions through
 * computeFlexBasis. bindItem styles each card according to the size of the current model: plain
 * grey cards for fewer than three ads, and image-plus-title cards for three or more. setData sets
 * the row's outer margins, with more top space for short lists.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.applyBackground
import com.alvevel.phonics.base.extension.applyMargin
import com.alvevel.phonics.base.extension.clampFraction
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.parseColor

class HomeFourAd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseAdView(context, attrs, defStyleAttr) {
    init {
        // These are the starting fractions; onDataChanged replaces them once data arrives.
        myFlexBasisPercent = .162f
        dividerViewWidthFlexBasisPercent = 0.117f
        layoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The padding is zeroed here, and applyPadding is overridden with an empty body, so the
        // row draws with no inner padding.
        setPadding(0, 0, 0, 0)
    }

    override fun applyPadding() {
    }

    override fun onDataChanged(data: List<AdModel>?) {
        val flexBasis: Pair<Float, Float> = when {
            // With null data the previous fractions are kept.
            data == null -> {
                return
            }
            data.size == 0 -> {
                // With no ads the item fraction is the full width and there is no divider.
                Pair<Float, Float>(1f, 0f)
            }
            data.size == 1 -> {
                computeFlexBasis(0, 343f, 1)
            }
            data.size == 2 -> {
                // Only the two-ad case has a gap: divider 8/343 ≈ 0.0233 and each item (1 −
                // 0.0233) / 2 ≈ 0.488.
                computeFlexBasis(8, 343f, 2)
            }
            data.size == 3 -> {
                computeFlexBasis(0, 343f, 3)
            }
            data.size == 4 -> {
                computeFlexBasis(0, 343f, 4)
            }
            else -> {
                // With a margin of 0 the page width has no effect: five ads give 0.2 each.
                computeFlexBasis(0, 100f, data.size)
            }
        }
        myFlexBasisPercent = flexBasis.first
        dividerViewWidthFlexBasisPercent = flexBasis.second
    }

    /**
     * Clicks are passed to the row's listener together with the card view.
     */
    override fun bindItem(v: BaseAdItemView, item: AdModel) {
        super.bindItem(v, item)
        v.clickListener =
            { it ->
                listener?.onItemClick(v, it)
            }
        model?.let {
            val count = it.size
            if (count < 3) {
                v.applyBackground(color = "fff9f9f9".parseColor())
            }
            // Three or more ads: the image gets a top margin of 30dp on pads or 8dp elsewhere, and
            // a title is shown under it.
            if (count >= 3) {
                val imgTopMargin = dpToPx(v, if (v.isPadView()) 30 else 8)
                (v.img.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = imgTopMargin
                v.title.apply {
                    withTextSize(15)
                    withTextColor(BaseColorResources.text_color_33)
                    text = item.name
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = dpToPx(this, 8)
                    visibility = View.VISIBLE
                }
                // resource_type 0 means a static image; anything else is an animation
                val id = if (item.resource_type == 0) {
                    ViewIds.img
                } else {
                    ViewIds.animation_view
                }
                v.titleLP.addRule(RelativeLayout.BELOW, id)
                if (v.title.isPadView()) {
                    // This must come after the 15sp set above, which it overrides on pads.
                    v.title.withTextSize(25)
                }
                v.img.layoutParams = v.img.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Both views now share one params object, so a later change to either one's params
                // affects both.
                v.lottieAnim.layoutParams = v.img.layoutParams
                // The corner radius falls back to 16 when the ad gives none.
                v.img.applyBackground(radius = (item.cornerRadius ?: 16), color = "fff9f9f9".parseColor())
            }
        }
    }

    /**
     * Returns (item fraction, divider fraction), with num − 1 dividers between num items, each
     * value passed through clampFraction.
     */
    fun computeFlexBasis(
        marginPx: Int,
        pageWidth: Float,
        num: Int
    ): Pair<Float, Float> {
        val dividerPercent = (marginPx / pageWidth).clampFraction()
        val itemPercent = ((1 - dividerPercent * (num - 1)) / num) .clampFraction()
        return Pair(itemPercent, dividerPercent)
    }

    override fun setData(data: List<AdModel>?) {
        super.setData(data)
        // The elvis is evaluated before the comparison, so null data counts as 6 and gets the 70
        // top margin; one or two ads get 150.
        val topMargin = if (data?.size ?: 6 < 3) {
            150f
        } else {
            70f
        }
        applyMargin(
            MarginModel().apply {
                left = MarginConstants.getHorizontalMargin()
                right = MarginConstants.getHorizontalMargin()
                bottom = if (isPadView()) {
                    70f
                } else {
                    70f
                }
                top = if (isPadView()) {
                    // Pads use 290 whatever the ad count.
                    290f
                } else {
                    topMargin
                }
            }
        )
    }
}
