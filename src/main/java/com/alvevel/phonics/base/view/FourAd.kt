/*
 * Ad row that only presets BaseAdView's item and divider width fractions in its three-argument
 * constructor.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet

class FourAd : BaseAdView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With four items and three dividers these fractions fill 4 × 0.162 + 3 × 0.117 = 0.999 of
        // the width.
        myFlexBasisPercent = .162f
        dividerViewWidthFlexBasisPercent = 0.117f
    }
}
