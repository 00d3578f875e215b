/*
 * A collapsible holder for a FlexboxLayout of items, toggled by an arrow image. While collapsed,
 * onMeasure pins the height to 40dp whatever the content needs; while expanded, it uses the
 * measured content height. A tap on the arrow calls setExpand, which flips the local flag, copies
 * it into mData, swaps the arrow icon and requests layout. onMeasure also hides the arrow when the
 * content barely exceeds the collapsed height.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.cydevex.autoclick.AutoClick

import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.data.QuestionListResponse
import com.google.android.flexbox.FlexboxLayout

import app.media.ScreenUtils2

class ExpandFlexLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener, SizeCallbackLinearLayout.SizeChangedCallback {

    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    var mData: QuestionListResponse.QuestionItem? = null

    /**
     * Pixel height used while collapsed, computed once from 40dp at construction.
     */
    private val collapsedHeight = ScreenUtils2.dipToPx(40f, context)

    private var expanded = false

    init {
        FrameLayout.inflate(context, CourseLayouts.view_expand_flex_layout, this)
        (findCachedView(CourseViewIds.vArrow) as ImageView).setOnClickListener(this)
    }

    fun addFlexItem(view: View) {
        findCachedView(CourseViewIds.llPoints).apply {
            (this as FlexboxLayout).addView(view)
        }
    }

    fun clearItems() {
        findCachedView(CourseViewIds.llPoints).apply {
            (this as FlexboxLayout).removeAllViews()
        }
    }

    @AutoClick
    override fun onClick(v: View?) {
        setExpand(!expanded)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)

        var measuredWidth = 0
        var measuredHeight = 0
        // Widths and heights of all direct children are summed, even though a FrameLayout overlaps
        // them.
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                measureChild(this, widthMeasureSpec, heightMeasureSpec)
                measuredWidth += this.measuredWidth
                measuredHeight += this.measuredHeight
            }
        }

        (findCachedView(CourseViewIds.vArrow) as ImageView).apply {
            // The arrow hides when content is at most 10px taller than collapsed. For example,
            // with collapsedHeight 120: content 128 hides it and 131 shows it. INVISIBLE keeps the
            // arrow's space.
            if (collapsedHeight + 10 >= measuredHeight) { //隐藏箭头
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }

        // An EXACTLY spec wins over the summed size. The collapsed branch ignores even an exact
        // height.
        val realWs = if (wMode == MeasureSpec.EXACTLY) wSize else measuredWidth
        val realHs = if (hMode == MeasureSpec.EXACTLY) hSize else measuredHeight
        if (expanded) {
            setMeasuredDimension(
                realWs,
                realHs
            )
        } else {
            setMeasuredDimension(realWs, collapsedHeight)
        }
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Forwards to the SizeChangedCallback method, which does nothing in this class.
        onSizeChanged2(w, h)
    }

    override fun onSizeChanged2(w: Int, h: Int) {}

    /**
     * mData may be null; the local flag still changes. Height comes from onMeasure, so both this
     * view and the flexbox are asked to lay out again.
     */
    fun setExpand(enpand: Boolean) {
        mData?.expanded = enpand
        expanded = enpand
        if (enpand)
            (findCachedView(CourseViewIds.vArrow) as ImageView).setImageResource(DrawableRes2.ic_quiz_book_arrow_up)
        else
            (findCachedView(CourseViewIds.vArrow) as ImageView).setImageResource(DrawableRes2.ic_quiz_book_arrow_down)
        requestLayout()
        (findCachedView(CourseViewIds.llPoints) as FlexboxLayout).requestLayout()
    }

    /**
     * Caches only found views, so a missing id is searched again on each call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache.containsKey(id)) {
            return viewCache[id]
        }
        return findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }

}
