/*
 * Lays out a list of items in one non-wrapping flex row, placed below the child with id
 * ViewIds.title. Subclasses supply createItemView, and setData rebuilds the row on each call.
 * Every item and divider gets a flex basis from the two percent fields, so those fields must be
 * set before setData to take effect.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.isPadView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener
import ui.kit.view.density.dp

abstract class CommonFlexLayout<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<List<T>>, ClickableItem<Any> {

    /**
     * Added to this layout in init. NOWRAP keeps every item on a single line, so items whose bases
     * add up to more than the full width have to share that one row.
     */
    @Suppress("LeakingThis")
    val averageWidthLayout: FlexboxLayout = FlexboxLayout(context).apply {
        this.flexWrap = FlexWrap.NOWRAP
    }
    /**
     * The share of the row width each item asks for. At the default 1f each item asks for the
     * whole width. Three items at 0.3f plus two dividers at 0.05f add up to exactly 1.0 and fill
     * the row.
     */
    var myFlexBasisPercent = 1f
    /**
     * At zero or below no dividers are created.
     */
    var dividerViewWidthFlexBasisPercent = 0f
    val averageWidthLayoutLP = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        addRule(BELOW, ViewIds.title)
    }

    val homeTitleViewLP = LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    init {
        clipToPadding = false
        clipChildren = false
        // Horizontal padding is 48dp on pad layouts and 20dp otherwise.
        setPaddingHorizontal(dp(if (isPadView()) 48 else 20))
        setPaddingBottom(dp(32))
        addView(averageWidthLayout, averageWidthLayoutLP)
    }

    private fun createDivider(): DividerView {
        return DividerView(context)
    }

    // Match-parent width, wrap-content height params of the type fitting the parent
    private fun createLayoutParams(parent: Any): ViewGroup.LayoutParams {
        return when (parent) {
            is FlexboxLayout -> FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            is RelativeLayout -> RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            is LinearLayout -> LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            else -> ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun setData(item: List<T>?) {
        // Clearing first makes each call replace the row instead of appending to it. A null list
        // leaves the row empty.
        averageWidthLayout.removeAllViews()
        item?.forEachIndexed { index, t ->
            val itemView = createItemView(t)
            val itemLP = createLayoutParams(averageWidthLayout)
            (itemLP as FlexboxLayout.LayoutParams).flexBasisPercent = myFlexBasisPercent
            itemView.layoutParams = itemLP
            averageWidthLayout.addView(itemView)
            // Dividers go only between items, so three items get two dividers and a single item
            // gets none.
            if (index != item.size - 1 && dividerViewWidthFlexBasisPercent > 0) {
                val divider = createDivider()
                val dividerLP = createLayoutParams(averageWidthLayout)
                (dividerLP as FlexboxLayout.LayoutParams).flexBasisPercent = dividerViewWidthFlexBasisPercent
                divider.layoutParams = dividerLP
                averageWidthLayout.addView(divider)
            }
        }
    }

    override fun setClickListener(listener: OnItemClickListener<Any>) {

    }

    /**
     * Called once per item on every setData. The layout params it sets are overwritten afterwards.
     */
    abstract fun createItemView(item: T): View
}
