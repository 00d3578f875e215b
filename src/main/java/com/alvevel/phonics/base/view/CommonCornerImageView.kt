/*
 * An image view whose four corner radii are all set to the same value,
 * MarginConstants.getSmallSize() converted from dp to pixels. Each of the three constructors
 * passes its arguments to the parent and then makes the same setCornerRadii call.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import com.obvalia.utils.extension.dpToPx

/**
 * The radius call is repeated in every constructor, so changing the radius means editing all
 * three. Layout inflation from XML uses the two-argument constructor.
 */
class CommonCornerImageView : PhCornerImageView {
    constructor(context: Context) : super(context) {
        setCornerRadii(
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize())
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setCornerRadii(
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize())
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setCornerRadii(
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize()),
            dpToPx(MarginConstants.getSmallSize())
        )
    }
}
