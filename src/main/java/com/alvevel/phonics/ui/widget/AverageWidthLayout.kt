/*
 * Lays children out in a grid of childCountEveryLine columns and at most maxLine rows, with every
 * cell the same width. onMeasure must run before onLayout, because it writes childWidth and
 * measuredChidHeight, which onLayout uses to place each cell. Only the first maxLine *
 * childCountEveryLine children are measured or placed. childCountEveryLine is used as a divisor,
 * so it must be set to a nonzero value before the first measure.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.min

class AverageWidthLayout: ViewGroup {
    /**
     * Cell width, recomputed by every onMeasure from the measured width, so a value set from
     * outside is overwritten.
     */
    var childWidth = 0

    /**
     * A nonzero value fixes every cell's height and skips the first measuring pass; 0 takes the
     * height of the tallest visible child instead.
     */
    var childHeight = 0

    var childCountEveryLine = 0

    /**
     * When the visible children fit in one row, true divides the width among them only. For
     * example, with width 1000, no padding, margin 20, 4 columns and 2 children: true gives
     * (1000-20)/2 = 490, false gives (1000-60)/4 = 235.
     */
    var averageWidthWhenNotEnough1Line = false

    var maxLine = 0

    var childHorizontalMargin = 0


    var childVerticalMargin = 0

    var measuredChidWidth = 0

    var measuredChidHeight = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)


    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    inner class ChildLayoutParams (width: Int, height: Int) : MarginLayoutParams(width, height)

    override fun generateDefaultLayoutParams(): ChildLayoutParams {
        return ChildLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val showChildCount = min(maxLine * childCountEveryLine, this.childCount)
        val left = paddingLeft
        val right = paddingRight
        val top = paddingTop
        val bottom = paddingBottom
        for (i in 0 until showChildCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // The position comes from the child index, so a GONE child still takes its cell
                // and leaves a gap. With 3 columns, i = 4 lands in column 1 of row 1.
                val childLeft = left + i % childCountEveryLine * (childWidth + childHorizontalMargin)
                val childTop = top + i / childCountEveryLine * (measuredChidHeight + childVerticalMargin)
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + measuredChidHeight)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val paddingLeft = getPaddingLeft()
        val paddingTop = getPaddingTop()
        val paddingRight = getPaddingRight()
        val paddingBottom = getPaddingBottom()

        // Counts only the children that are not GONE; this count sets the number of rows and the
        // width split.
        var childCount = getChildCount()
        for (i in 0 until getChildCount()) {
            val child = getChildAt(i)
            val lp = child.layoutParams
            if (lp == null) {
                child.layoutParams = generateDefaultLayoutParams()
            }
            if (child.visibility == View.GONE) {
                childCount = childCount - 1
            }
        }


        // Ceiling division: 7 children at 3 per line need 3 rows, and maxLine 2 then caps the
        // result at 2.
        val rowsNeed =
            if (childCount % childCountEveryLine == 0) childCount / childCountEveryLine else childCount / childCountEveryLine + 1
        var showRows = min(rowsNeed, maxLine)

        measuredChidHeight = childHeight


        val paddingWidth = paddingLeft + paddingRight
        val paddingHeight = paddingTop + paddingBottom


        val lp = getLayoutParams()
        if (lp is MarginLayoutParams) {
            val left = lp.leftMargin
            val right = lp.rightMargin
        }


        val internelWidth = paddingWidth
        val internelHeight = paddingHeight



        //初次测量并 确定 childHeight
        if (childHeight == 0) {
            if (childCount > 0) {
                for (i in 0 until getChildCount()) {
                    val child = getChildAt(i)
                    if (child.visibility != View.GONE) {
                        val lp = child.layoutParams
                        var childWidth = 0
                        var childHeight = 0
                        if (lp is MarginLayoutParams) {
                            childWidth = lp.leftMargin + lp.rightMargin
                            childHeight = lp.topMargin + lp.bottomMargin
                        }


                        val widthSpec = getChildMeasureSpec(widthMeasureSpec, internelWidth + childWidth, lp.width)
                        val heightSpec =
                            getChildMeasureSpec(
                                heightMeasureSpec,
                                internelHeight + childHeight,
                                lp.height
                            )

                        child.measure(widthSpec, heightSpec)

                        // measuredChidHeight starts from childHeight, which is 0 in this branch,
                        // so it ends as the largest measured child height.
                        measuredChidHeight = child.getMeasuredHeight().coerceAtLeast(measuredChidHeight)

                    }
                }
            }
        }

        //设置自己的宽高
        setMeasuredDimension(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                measuredChidHeight * showRows + childVerticalMargin * (showRows - 1).coerceAtLeast(0) + internelHeight,
                View.MeasureSpec.EXACTLY
            )
        )



        if (childCount < 1) {
            return
        }

        // childWidth reads measuredWidth, so this step must come after setMeasuredDimension above.
        if (childCount < (childCountEveryLine + 1)) {
            childWidth = if (averageWidthWhenNotEnough1Line) {
                (measuredWidth - childHorizontalMargin * (childCount - 1) - paddingLeft - paddingRight) / childCount
            } else {
                (measuredWidth - childHorizontalMargin * (childCountEveryLine - 1) - paddingLeft - paddingRight) / childCountEveryLine
            }

        } else {
            childWidth = (measuredWidth - childHorizontalMargin * (childCountEveryLine - 1) - paddingLeft - paddingRight) / childCountEveryLine

        }



        // showRows is reused here as the number of child slots to measure, the same bound that
        // onLayout uses.
        showRows = min(maxLine * childCountEveryLine, getChildCount())
        for (i in 0 until showRows) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // The second pass forces every shown child to the exact cell size that onLayout
                // will give it.
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        childWidth,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(measuredChidHeight, View.MeasureSpec.EXACTLY)
                )
            }
        }

    }
}
