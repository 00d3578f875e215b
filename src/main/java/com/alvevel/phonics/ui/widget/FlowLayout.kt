/*
 * Wraps children from left to right into lines and starts a new line when the next child would
 * pass the right content edge. Only maxLines lines are used, and children after that are neither
 * counted nor placed. onMeasure only works out the height and keeps the width from the spec, while
 * onLayout repeats the same wrapping to set positions.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.obvalia.utils.extension.dpToPx

class FlowLayout : ViewGroup {
    var maxLines = 3
    var childHorizontalMargin = dpToPx(8)
    var childVerticalMargin = dpToPx(8)

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = measuredWidth - paddingLeft - paddingRight
        val height = measuredHeight - paddingLeft - paddingRight
        val count = childCount
        // pTop holds the left padding and is the x where each line starts; pLeft holds the top
        // padding.
        val pTop = paddingLeft
        val pLeft = paddingTop
        var currentLine = 1
        var childLeft = pTop
        var childTop = pLeft
        var lineHeight = 0
        val childRight = width + pTop
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                // The new line moves down by the height of the tallest child on the previous line.
                if (childLeft + childWidth > childRight) {
                    currentLine++

                    if (currentLine > maxLines) {
                        // Children after this point are not laid out in this pass.
                        break
                    }

                    childLeft = pTop
                    childTop += childVerticalMargin + lineHeight
                    lineHeight = 0
                }
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
                // lineHeight tracks the tallest child so far on the current line.
                lineHeight = maxOf(lineHeight, childHeight)
                childLeft += childWidth + childHorizontalMargin
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val parentWidth = widthSize - paddingLeft - paddingRight
        val parentHeight = heightSize - paddingTop - paddingBottom
        val count = childCount
        val pTop = paddingLeft
        val pLeft = paddingTop
        var currentLine = 0
        // starts past the right edge so the first visible child opens the first line
        var childLeft = parentWidth + 1
        var totalHeight = 0
        val childRight = parentWidth + pTop
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // Width is capped at the content width and height is left free, so a child can be
                // as tall as it needs.
                child.measure(
                    MeasureSpec.makeMeasureSpec(
                        parentWidth,
                        MeasureSpec.AT_MOST
                    ), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.UNSPECIFIED)

                )
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                // A child wider than the content area adds no width or height here.
                if (childWidth > parentWidth) {
                    // prevent child's width is bigger than parent
                    continue
                }

                if (childLeft + childWidth > childRight) {
                    currentLine += 1

                    if (currentLine > maxLines) {
                        break
                    }

                    childLeft = pTop
                    // Each new line adds the height of the child that opens it plus one vertical
                    // margin, including the first line.
                    totalHeight += childHeight + childVerticalMargin
                }
                childLeft += childWidth + childHorizontalMargin

            }
        }

        // The width keeps the spec size, and the height is the summed line heights plus vertical
        // padding.
        setMeasuredDimension(
            widthSize, MeasureSpec.makeMeasureSpec(
                totalHeight + paddingTop + paddingBottom,
                MeasureSpec.EXACTLY
            )
        )
    }
}
