package com.alvevel.phonics.base.view

import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off. When pagingEnabled is false, it neither intercepts
 * nor consumes touches, so drags do not change the page. It has only a Context constructor, so XML
 * inflation is not possible.
 */
class MyViewPager(context: Context) : ViewPager(context) {

    var pagingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (pagingEnabled) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (pagingEnabled) {
            super.onTouchEvent(ev)
        } else false
    }
}
