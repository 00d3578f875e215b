/*
 * A ScrollView that caps its measured height. When mMaxHeight is positive, the height spec becomes
 * AT_MOST that value, so the view grows with its content up to the cap and scrolls beyond it. If
 * mMaxHeight is null or not positive, measurement is unchanged.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    var mMaxHeight: Int? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is discarded here, so with mMaxHeight 600 and a parent offering
        // 400, the child may still measure up to 600.
        if ((mMaxHeight?:0)>0) {
            // 创建新的 heightMeasureSpec 来强制执行最大高度
            val customHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                mMaxHeight!!, MeasureSpec.AT_MOST
            )
            super.onMeasure(widthMeasureSpec, customHeightMeasureSpec)
        } else {
            // 正常布局测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
