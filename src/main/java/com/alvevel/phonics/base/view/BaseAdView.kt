/*
 * Lays out ads side by side in a single non-wrapping FlexboxLayout, one BaseAdItemView per
 * AdModel, with optional dividers between them. Each setData call clears the row and rebuilds it.
 * Items take myFlexBasisPercent of the width and dividers take dividerViewWidthFlexBasisPercent,
 * so both must be set before setData. Subclasses can hook in through applyPadding (run in init),
 * onDataChanged (run before rebuilding) and bindItem (run per item). A listener given to
 * setClickListener is only stored in listener.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alvevel.phonics.base.extension.applyDefaultStyle
import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.utils.extension.setPaddingVertical
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

open class BaseAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<Any?>, ClickableItem<AdModel> {

    /**
     * NOWRAP keeps all children on one line, so basis percents adding up to more than 1 are shrunk
     * to fit rather than wrapped.
     */
    val averageWidthLayout: FlexboxLayout = FlexboxLayout(context).apply {
        flexWrap = FlexWrap.NOWRAP
    }

    /**
     * The default 1f asks full width for each item. For example, three items at 0.3f with two
     * dividers at 0.05f fill exactly 3×0.3 + 2×0.05 = 1.0.
     */
    var myFlexBasisPercent = 1f

    private val flexLayoutParams =
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

    var model: List<AdModel>? = null

    var listener: OnItemClickListener<AdModel>? = null

    /**
     * 0 disables dividers; any positive value adds one between neighbouring items.
     */
    var dividerViewWidthFlexBasisPercent = 0.0f

    /**
     * Explicit paddings are set after applyPadding, so they override any padding it applies.
     * Clipping is off so children may draw outside the padded area.
     */
    init {
        applyPadding()
        clipToPadding = false
        clipChildren = false
        setPaddingHorizontal(dpToPx(20))
        setPaddingVertical(dpToPx(16))
        addView(averageWidthLayout, flexLayoutParams)

        // These margins apply only if the parent adds this view without passing its own layout
        // params.
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Both side margins use the same step from MarginConstants, converted to px.
        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
            rightMargin = dpToPx(MarginConstants.getHorizontalMarginStep())
            leftMargin = dpToPx(MarginConstants.getHorizontalMarginStep())
        }
    }

    open fun applyPadding() {
        applyDefaultStyle(0)
    }

    override fun setClickListener(listener: OnItemClickListener<AdModel>) {
        this.listener = listener
    }

    /**
     * The cast is unchecked: a non-list value throws, and list elements are not checked here.
     */
    override fun setData(data: Any?) {
        this.setData(data as List<AdModel>?)
    }

    open fun setData(data: List<AdModel>?) {
        model = data
        onDataChanged(data)

        // Clearing first stops repeated calls from appending; null or empty data leaves an empty
        // row.
        averageWidthLayout.removeAllViews()

        // averageWidthLayout is declared as a FlexboxLayout, so the FlexboxLayout branch is the
        // one taken and the cast that follows holds.
        data?.forEachIndexed { index, item ->
            val flexBoxViewLayoutParams: ViewGroup.LayoutParams = when (averageWidthLayout as Any) {
                is FlexboxLayout -> FlexboxLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                is RelativeLayout -> RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                is LinearLayout -> LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                else -> ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            flexBoxViewLayoutParams as FlexboxLayout.LayoutParams
            flexBoxViewLayoutParams.flexBasisPercent = myFlexBasisPercent

            averageWidthLayout.addView(createItemView(item).apply {
                layoutParams = flexBoxViewLayoutParams
            })

            // Example: three items give dividers after indexes 0 and 1, for five children in all.
            if (index != data.size - 1 && dividerViewWidthFlexBasisPercent > 0f) {
                val flexBoxDividerLayoutParams: ViewGroup.LayoutParams = when (averageWidthLayout as Any) {
                    is FlexboxLayout -> FlexboxLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    is RelativeLayout -> RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    is LinearLayout -> LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    else -> ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                }
                flexBoxDividerLayoutParams as FlexboxLayout.LayoutParams
                flexBoxDividerLayoutParams.flexBasisPercent = dividerViewWidthFlexBasisPercent

                averageWidthLayout.addView(createDivider().apply {
                    layoutParams = flexBoxDividerLayoutParams
                })
            }
        }
    }

    open fun onDataChanged(data: List<AdModel>?) {}

    /**
     * A new item view is built on every setData call; no views are reused.
     */
    fun createItemView(t: AdModel): View =
        BaseAdItemView(context).apply {
            bindItem(this, t)
        }

    /**
     * Subclasses override this to change how each model is bound.
     */
    open fun bindItem(
        baseAdItemView: BaseAdItemView,
        t: AdModel
    ) {
        baseAdItemView.setData(t)
    }

    private fun createDivider(): View = DividerView(context)
}
