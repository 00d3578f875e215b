/*
 * View styling helpers. applyCardStyle sets corners and shadow through ViewStyleHelper, then
 * replaces the background with a solid-colored gradient drawable. The two setters apply one color
 * to many views and skip null ones.
 */
package com.alvevel.phonics.base.extension

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import app.http.view.style.ViewStyleHelper
import com.alvevel.phonics.base.view.GradientBackgroundDrawable
import com.obvalia.utils.extension.isPadDevice

/**
 * Default elevation is 1 on pad devices and 3 otherwise.
 */
fun View.applyCardStyle(
    elevation: Int = if (isPadDevice()) 1 else 3,
    radius: Int = 12,
    color: Int = Color.WHITE
) {
    // Passed by position as radius then elevation, matching applyStyleAttrs' parameter order.
    applyStyleAttrs(radius, elevation)
    background = GradientBackgroundDrawable(GradientDrawable.Orientation.LEFT_RIGHT).apply {
        setSolidColor(color)
    }
}

/**
 * Returns the same view so calls can be chained.
 */
fun View.applyStyleAttrs(
    radius: Int = 12,
    elevation: Int = 6,
    fillColor: Int = Color.TRANSPARENT,
    shadowAlpha: Float = 1f
): View {
    ViewStyleHelper(this).apply {
        setCornerRadius(radius)
        setShadowElevation(elevation)
        setFillColor(fillColor)
        setShadowAlpha(shadowAlpha)
    }
    return this
}

fun setTextColors(color: Int, vararg views: TextView ?) {
    views.forEach {
        it?.setTextColor(color)
    }
}

fun setBackgroundColors(color: Int, vararg views: View ?) {
    views.forEach {
        it?.setBackgroundColor(color)
    }
}
