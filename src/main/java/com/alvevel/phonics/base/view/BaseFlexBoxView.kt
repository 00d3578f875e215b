/*
 * Shows a list as one row of subclass-built item views inside a non-wrapping flexbox, each item
 * sized by a flex basis percent and optionally separated by divider views with their own basis.
 * setData rebuilds the row from scratch on every call. A click listener reaches only items that
 * implement ClickableItem, and only if setClickListener ran before setData. Subclasses may tune
 * both basis percents in onInitLayout, which init calls before adding the flexbox.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alvevel.phonics.base.extension.applyMargin
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

/**
 * 自适应宽度的Flex Box，子View按Flex Basis分配宽度
 */
abstract class BaseFlexBoxView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : RelativeLayout(context, attrs, defStyleAttrs), DataBindable<List<T>>, ClickableItem<T> {

    /**
     * Holds the last list passed to setData, null included; the row is rebuilt from it only inside
     * setData.
     */
    var model: List<T>? = null
    var listener: OnItemClickListener<T>? = null

    /**
     * 平均宽度的Layout，子View平均分配宽度（按Flex Basis）
     */
    val averageWidthLayout = CommonFlexBoxLayout(context).apply {
        flexWrap = FlexWrap.NOWRAP
    }
    /**
     * Fraction of the row's width each item asks for; 1 means full width, so under NOWRAP the
     * items are shrunk to share the row.
     */
    var myFlexBasisPercent: Float = 1f
    val averageWidthLayoutLP = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    val marginLayoutParams = ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    /**
     * Basis for dividers; at 0 or below none are added. Example: three items at 0.3 and two
     * dividers at 0.05 fill 0.9 + 0.1 = 1.0 of the row.
     */
    var dividerViewWidthFlexBasisPercent: Float = 0f

    /**
     * Runs from init after this class's fields are set but before any subclass initializer.
     * Overrides may set the two basis fields but must not rely on subclass fields.
     */
    open fun onInitLayout() {}

    init {
        onInitLayout()
        // Lets children draw outside this view's bounds and padding.
        clipToPadding = false
        clipChildren = false
        addView(averageWidthLayout, averageWidthLayoutLP)
        layoutParams = marginLayoutParams
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        applyMargin(MarginConstants.getDefaultMargin())
        layoutParams = lp
    }

    override fun setClickListener(listener: OnItemClickListener<T>) {
        this.listener = listener
    }

    abstract fun createItemView(item: T): View
    private fun createDividerView() = DividerView(context)
    open fun onDataChanged(list: List<T>?) {}
    override fun setData(data: List<T>?) {
        this.model = data
        this.onDataChanged(data)

        //remove all
        averageWidthLayout.removeAllViews()

        // Null data leaves the row empty after the removal above.
        data?.forEachIndexed { index, item ->

            val itemView = createItemView(item)
            // The listener is handed out only here, so one set after setData does not reach
            // existing items.
            val clickable = ((listener != null && itemView is ClickableItem<*>))
            if (clickable) {
                (itemView as? ClickableItem<T>)?.setClickListener(listener!!)
            }
            // 按容器类型创建子View的LayoutParams
            val itemLP = when (averageWidthLayout as Any) {
                is FlexboxLayout -> FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                is RelativeLayout -> RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                is LinearLayout -> LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                else -> ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            (itemLP as FlexboxLayout.LayoutParams).flexBasisPercent = myFlexBasisPercent
            itemView.layoutParams = itemLP
            averageWidthLayout.addView(itemView)
            //add divider
            if (index != data.size - 1 && dividerViewWidthFlexBasisPercent > 0f) {
                // Dividers go between items only: three items yield item, divider, item, divider,
                // item, which is five children.
                val divider = createDividerView()
                val dividerLP = when (averageWidthLayout as Any) {
                    is FlexboxLayout -> FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    is RelativeLayout -> RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    is LinearLayout -> LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    is ViewGroup.MarginLayoutParams -> ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    else -> ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                (dividerLP as FlexboxLayout.LayoutParams).flexBasisPercent = dividerViewWidthFlexBasisPercent
                divider.layoutParams = dividerLP
                averageWidthLayout.addView(divider)
            }
        }
    }

    /**
     * Both draw overrides only defer to RelativeLayout.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {

        return super.drawChild(canvas, child, drawingTime)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
    }
}
