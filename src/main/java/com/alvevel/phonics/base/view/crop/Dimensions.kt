package com.alvevel.phonics.base.view.crop

import android.content.res.Resources

/**
 * dp to pixels with the screen density, rounded to the nearest pixel: 20 at density 3 gives 60.
 */
fun dpToPx(dp: Int): Int {
    return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

fun dpToPx(dp: Float): Float {
    return dp * Resources.getSystem().displayMetrics.density
}
