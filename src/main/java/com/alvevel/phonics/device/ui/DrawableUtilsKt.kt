/*
 * Holds small UI helpers: tinted drawables loaded through the application context, an aspect-ratio
 * fit calculator, and a pass-through to the app's session time.
 */
package com.alvevel.phonics.device.ui

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals

/**
 * Returns null when no drawable is found. mutate() gives this drawable its own state, so the tint
 * does not affect other drawables loaded from the same resource.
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
 * Finds the largest size within width×height that keeps width/height = ratio. For example,
 * 1000×500 at 1.5 gives heightForWidth 666 > 500, so the result is 750×500.
 */
fun fitSize(
    width: Int, height: Int, ratio: Float
): Pair<Int, Int> {
    var fitWidth = width
    var fitHeight = height
    val heightForWidth = (fitWidth / ratio).toInt()
    if (heightForWidth > fitHeight) {
        fitWidth = (fitHeight * ratio).toInt()
    } else {
        fitHeight = heightForWidth
    }
    return Pair(fitWidth, fitHeight)
}

fun getSessionTime(): Long {
    return AppGlobals.getAppLike().getSessionTime()
}
