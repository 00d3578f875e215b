/*
 * Lays out a title view above one non-wrapping flex row whose children come from the subclass's
 * createItemView. setTitle shows or hides the title depending on whether a model is given. setData
 * rebuilds the row from scratch on each call. Each item takes myFlexBasisPercent of the row's
 * width. When dividerViewWidthFlexBasisPercent is above zero, a DividerView with that share sits
 * between neighbouring items.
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
import com.alvevel.phonics.base.gsonparsemodel.MoreModel
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener
import lib.ui.view.dimen.dip
import kotlin.jvm.JvmOverloads

abstract class TitleWithFlexLayout<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<List<T>?>,
    ClickableItem<Any> {

    val homeTitleView = HomeTitleViewV2(context = context).apply {
        id = ViewIds.title
    }

    val homeTitleViewLP = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * NOWRAP keeps every item and divider on one line, so their flex basis fractions share a
     * single row.
     */
    val averageWidthLayout = FlexboxLayout(context).apply {
        flexWrap = FlexWrap.NOWRAP
    }

    /**
     * 分割划线View的宽度
     */
    var dividerViewWidthFlexBasisPercent = 0.0F

    /**
     * 子项目的宽度
     */
    var myFlexBasisPercent = 1F

    /**
     * The BELOW rule places the flex row under homeTitleView, whose id is set to ViewIds.title
     * above.
     */
    val averageWidthLayoutLP = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        addRule(BELOW, ViewIds.title)
    }

    init {

        // Turning off clipping lets children draw into the padding and outside their own bounds.
        clipToPadding = false
        clipChildren = false

        // Horizontal padding is 48 dip on views that isPadView reports as pad-sized and 20 dip
        // otherwise, with 32 dip at the bottom.
        setPaddingHorizontal(dip(if (isPadView()) 48 else 20))
        setPaddingBottom(dip(32))

        addView(homeTitleView, homeTitleViewLP)
        addView(averageWidthLayout, averageWidthLayoutLP)
    }

    override fun setClickListener(listener: OnItemClickListener<Any>) {

    }

    /**
     * A null title hides homeTitleView with GONE so it takes no space; a non-null one makes it
     * visible again and binds the model.
     */
    fun setTitle(title: MoreModel?) {
        homeTitleView.run {
            if (title == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setData(title)
            }
        }
    }


    private fun createDivider(): DividerView {
        return DividerView(context)
    }

    /**
     * Clears the row first, so repeated calls replace the content rather than append to it, and a
     * null list leaves the row empty. Items are added in list order, each followed by a divider
     * except the last, so three items give item, divider, item, divider, item.
     */
    override fun setData(data: List<T>?) {
        averageWidthLayout.removeAllViews()
        data?.forEachIndexed { index, t ->
            averageWidthLayout.addView(createItemView(t).apply {
                // layout params matching the parent's type
                val group: Any = averageWidthLayout
                // averageWidthLayout is a FlexboxLayout, so the first branch is taken and the cast
                // in apply below holds; the basis is a fraction of the row's width, 1 by default.
                layoutParams = when (group) {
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
                }.apply {
                    (this as FlexboxLayout.LayoutParams).setFlexBasisPercent(myFlexBasisPercent)
                }
            })

            // Dividers go only between items and only when their share is positive; with the
            // default of 0, no divider is created.
            if (index != data.size - 1 && dividerViewWidthFlexBasisPercent > 0F) {
                averageWidthLayout.addView(
                    createDivider().apply {
                        val group: Any = averageWidthLayout
                        layoutParams = when (group) {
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
                        }.apply {
                            (this as FlexboxLayout.LayoutParams).setFlexBasisPercent(dividerViewWidthFlexBasisPercent)
                        }
                    }
                )
            }
        }
    }

    /**
     * Called once per list element on every setData; the returned view then gets new layout
     * params, replacing any it had.
     */
    abstract fun createItemView(data: T): View

}
