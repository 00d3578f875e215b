/*
 * Sizes a RelativeLayout child from the screen size through fitSize with the ratio argument 0.56f,
 * and centres the child in its parent.
 */
package com.alvevel.phonics.activity

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.device.ui.fitSize
import com.obvalia.utils.extension.getScreenHeight
import com.obvalia.utils.extension.getScreenWidth

fun applyAspectRatio(context: Context, layoutParams: RelativeLayout.LayoutParams) {
    val sz = fitSize(getScreenWidth(context), getScreenHeight(context), 0.56f)
    // A zero from fitSize for either side falls back to MATCH_PARENT for that side only.
    val width = if (sz.first == 0) ViewGroup.LayoutParams.MATCH_PARENT else sz.first
    val height = if (sz.second == 0) ViewGroup.LayoutParams.MATCH_PARENT else sz.second
    layoutParams.width = width
    layoutParams.height = height
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
}
