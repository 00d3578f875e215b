/*
 * Two items at 0.47 and one divider at 0.06 add up to 0.47 + 0.06 + 0.47 = 1.0.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet

class TwoAd(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : BaseAdView(context, attrs, defStyleAttr) {

    init {
        myFlexBasisPercent = 0.47F
        dividerViewWidthFlexBasisPercent = 0.06F
    }
}
