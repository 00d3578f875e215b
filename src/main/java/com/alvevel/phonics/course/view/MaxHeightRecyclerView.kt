/*
 * Caps the list's height at the android:maxHeight layout attribute, so it wraps its content up to
 * that limit and then scrolls inside it. A missing or non-positive value measures as a normal
 * RecyclerView.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.course.CourseStyleable

class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var maxHeight: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, CourseStyleable.MaxHeightRecyclerView)
        maxHeight = typedArray.getLayoutDimension(
            CourseStyleable.MaxHeightRecyclerView_android_maxHeight,
            maxHeight
        )
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0) {
            // The parent's height spec is discarded here. A 300px cap always measures as AT_MOST
            // 300. Negative match_parent or wrap_content values fail the check above.
            super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }
}
