/*
 * Strips the ad view's background and padding and sets myFlexBasisPercent to 1.0f.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.utils.extension.setPaddingVertical

class OneAd constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * With no body, this class adds no padding of its own beyond the zero set in init.
     */
    override fun applyPadding() {
        // 覆写为空实现
    }

    init {
        background = null
        setPaddingHorizontal(0)
        setPaddingVertical(0)
        myFlexBasisPercent = 1.0f
    }
}
