/*
 * Produces measure specs that keep a width-to-height ratio. Width keeps its mode, while height
 * becomes EXACTLY width / ratio, or is passed through unchanged when ratio is zero or negative.
 */
package com.alvevel.phonics.base.extension

import android.view.View.MeasureSpec

class ScaledMeasureSpec(ratio: Float) {
    @JvmField
    val measureFunc: ((Int, Int, Int, Int) -> Pair<Int, Int>)? = { width: Int, widthMode: Int, heightSpec: Int, heightMode: Int ->
        Pair(
            MeasureSpec.makeMeasureSpec(width, widthMode),
            if (ratio <= 0f) {
                MeasureSpec.makeMeasureSpec(heightSpec, heightMode)
            } else {
                // Example: width 300 and ratio 1.5 give an exact height of 200, with fractions
                // truncated.
                MeasureSpec.makeMeasureSpec((width / ratio).toInt(), MeasureSpec.EXACTLY)
            }
        )
    }

    fun getMeasureFunc() = measureFunc
}
