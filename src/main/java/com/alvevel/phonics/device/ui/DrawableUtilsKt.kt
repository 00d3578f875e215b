package com.alvevel.phonics.device.ui

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals

/**
 * Returns null when the drawable cannot be loaded.
 */
fun tintDrawable(@DrawableRes drawableId: Int, @ColorRes colorId: Int) = ContextCompat.getDrawable(
    AppController.instance().application, drawableId
)?.let { it: Drawable ->
    DrawableCompat.wrap(it.mutate()).apply {
        setTint(
            ContextCompat.getColor(
                AppController.instance().application, colorId
            )
        )
    }
}


/**
 * Largest box with width/height equal to ratio that fits inside the given size. For example,
 * 1000x300 with ratio 2 gives (600, 300), and 1000x1000 gives (1000, 500). Results are truncated.
 */
fun fitSize(
    width: Int, height: Int, ratio: Float
): Pair<Int, Int> {
    var width2 = width
    var height2 = height
    val height3 = (width2 / ratio).toInt()
    if (height3 > height2) {
        width2 = (height2 * ratio).toInt()
    } else {
        height2 = height3
    }
    return Pair(width2, height2)
}

fun getSessionTime(): Long {
    return AppGlobals.getAppLike().getSessionTime()
}
