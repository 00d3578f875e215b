/*
 * Builds the ad card with two sections: a flexbox of top ads, and a row of bottom ad items under a
 * title. A divider between the sections shows only when both have content. setData hides the whole
 * card when the model is null or both sections are empty. Otherwise it clears and rebuilds each
 * container from the model, so binding again never stacks old children. Top ads get fractional
 * flex-basis widths with thin dividers between them, while bottom items are spread apart by
 * weighted spacers.
 */
package com.alvevel.phonics.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem

import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.applyCardStyle
import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.view.BaseAdItemView
import com.alvevel.phonics.base.view.DividerView
import com.alvevel.phonics.base.view.MarginConstants
import com.alvevel.phonics.me.repository.MineAdvertiseObject
import com.google.android.flexbox.FlexboxLayout
import com.obvalia.utils.AppUtils
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.utils.extension.setPaddingVertical
import com.obvalia.widget.recyclerview.DataBindable

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class MineAdvertiseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<MineAdvertiseObject> {

    /**
     * Fraction of the flexbox width given to each top ad; with the divider fraction, two ads and
     * one divider add up to 0.47 + 0.06 + 0.47 = 1.0 of a row.
     */
    val myFlexBasisPercent = 0.47f

    /**
     * Fraction of the width given to a divider between top ads; the greater-than-zero check in
     * setData adds no dividers when this is zero.
     */
    val dividerViewWidthFlexBasisPercent = 0.06f

    init {
        RelativeLayout.inflate(context, 2131493263, this)
        applyCardStyle()

        /**
         * 添加文字是LinearLayout,添加到广告是FlexBoxLayout
         */
        setPaddingHorizontal(dpToPx(this, 15))
        setPaddingVertical(dpToPx(this, 16))

        // Sets its own params with the horizontal margin step on both sides; a parent that adds
        // the view with other params replaces these.
        layoutParams = MarginLayoutParams(matchParent, wrapContent)
        val lp = layoutParams as MarginLayoutParams
        val horizontalMarginStep: Int = dpToPx(this, MarginConstants.getHorizontalMarginStep())
        lp.leftMargin = horizontalMarginStep
        lp.rightMargin = horizontalMarginStep
        layoutParams = lp
    }

    /**
     * True for a null info, a null items list or an empty one; the bottom section shows only when
     * this is false.
     */
    private fun isAdsEmpty(adInfo: AdInfo?): Boolean {
        return if (adInfo == null || adInfo.items == null || adInfo.items.isEmpty()) {
            true
        } else {
            false
        }
    }

    /**
     * Plain empty view, used only as a weighted gap between bottom items.
     */
    private fun createSpacer(context: Context): View {
        return View(context).apply {
        }
    }

    private fun createItemView(item: AdItem): MineAdvertiseItemView {
        return MineAdvertiseItemView(context).apply {
            setData(item)
        }
    }

    private fun createDivider(): DividerView {
        return DividerView(context).apply {
        }
    }

    private fun createAdView(adModel: AdModel): View {
        return BaseAdItemView(context).apply {
            setData(adModel)
        }
    }

    private fun isListEmpty(adModelList: List<AdModel>?): Boolean {
        return adModelList == null || adModelList.isEmpty()
    }

    /**
     * Runs only when the view comes from XML; reapplies the card style with argument 0 and resets
     * the params and side margins already set in init.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        applyCardStyle(0)
        layoutParams = MarginLayoutParams(matchParent, wrapContent)
        val lp = layoutParams as MarginLayoutParams
        val horizontalMarginStep: Int = dpToPx(this, MarginConstants.getHorizontalMarginStep())
        lp.leftMargin = horizontalMarginStep
        lp.rightMargin = horizontalMarginStep
        layoutParams = lp
    }

    /**
     * Both emptiness checks run on the nullable model first, so a null model counts as empty for
     * each section.
     */
    override fun setData(data: MineAdvertiseObject?) {
        val adListEmpty = isListEmpty(data?.topAdList)
        val bottomEmpty = isAdsEmpty(data?.bottomAdInfo)

        if (data == null || (adListEmpty && bottomEmpty)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The divider between the two sections appears only when both have content.
        if (!adListEmpty && !bottomEmpty) {
            findViewById<View>(R.id.viewDivider).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.viewDivider).visibility = View.GONE
        }

        /**
         * 设置其他广告
         */
        findViewById<FlexboxLayout>(R.id.flexBoxContainer).removeAllViews()
        // The container was cleared just above, so a repeat bind rebuilds it instead of appending.
        // A divider follows every top ad except the last, so three ads give ad, divider, ad,
        // divider, ad: five children.
        data.topAdList?.forEachIndexed { index, it ->
            findViewById<FlexboxLayout>(R.id.flexBoxContainer).addView(
                createAdView(it).apply {
                    layoutParams = FlexboxLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        flexBasisPercent = myFlexBasisPercent
                    }
                }
            )

            if (index != data.topAdList.size - 1 && dividerViewWidthFlexBasisPercent > 0) {
                findViewById<FlexboxLayout>(R.id.flexBoxContainer).addView(
                    createDivider().apply {
                        layoutParams = FlexboxLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            flexBasisPercent = dividerViewWidthFlexBasisPercent
                        }
                    }
                )
            }
        }

        /**
         * 设置底部
         */
        if (bottomEmpty) {
            findViewById<TextView>(R.id.tvAddTitle).visibility = View.GONE
            findViewById<LinearLayout>(R.id.horizontalItems).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvAddTitle).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.horizontalItems).visibility = View.VISIBLE
        }

        // Cleared before adding so a repeat bind does not duplicate items; the title and row
        // visibility was set just above from the same emptiness check.
        findViewById<LinearLayout>(R.id.horizontalItems).removeAllViews()
        // Each item gets a 2dp bottom margin, and a spacer with weight 1 goes only between
        // neighbours, so with three items the two spacers split the leftover space equally.
        data.bottomAdInfo?.items?.forEachIndexed { index, it ->
            findViewById<LinearLayout>(R.id.horizontalItems).addView(
                createItemView(it).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = AppUtils.dipToPx(2.0f, context)
                    }
                }
            )

            // size - 1 is the last index, so no spacer trails the final item.
            if (index != data.bottomAdInfo.items.size - 1) {
                findViewById<LinearLayout>(R.id.horizontalItems).addView(
                    createSpacer(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1.0f
                        }
                    }
                )
            }
        }
    }
}
