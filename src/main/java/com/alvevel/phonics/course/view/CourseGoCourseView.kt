/*
 * Subclass of HomeGoCourseView that only adds 15 dp horizontal and 10 dp vertical padding and
 * starts as GONE, so it takes no space until made visible.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import app.media.ScreenUtils2

/**
 * 描述： 课程ope 直接去课程
 */
class CourseGoCourseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HomeGoCourseView(context, attrs) {
    init {
        val padding15 = ScreenUtils2.dipToPixel(15f, context)
        val padding10 = ScreenUtils2.dipToPixel(10f, context)
        setPadding(padding15, padding10, padding15, padding10)
        visibility = View.GONE
    }
}
