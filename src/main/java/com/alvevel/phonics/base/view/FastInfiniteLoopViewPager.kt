/*
 * Makes every page change of the infinite-loop pager, whether from a swipe settling or from code,
 * animate over a fixed time with a decelerating curve. At construction it uses reflection to put a
 * DurationScroller into ViewPager's private mScroller field.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ui.widget.InfiniteLoopViewPager

class FastInfiniteLoopViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : InfiniteLoopViewPager(context, attrs) {

    /**
     * Read by DurationScroller on each scroll, so it sets the duration of every page animation.
     */
    val mScrollDurationMills = 500

    init {
        // Swap ViewPager's private scroller for one with a fixed scroll duration
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            mScroller.set(this, DurationScroller(context))
        } catch (e: Exception) {
            // If the field cannot be found or set, the pager keeps its stock scroller and default
            // timing.
            e.printStackTrace()
        }
    }

    inner class DurationScroller(context: Context?) : Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Ignores the duration ViewPager computed and always uses mScrollDurationMills.
            super.startScroll(startX, startY, dx, dy, mScrollDurationMills)
        }
    }
}
