/*
 * Restyles the shared navigation bar at construction. It gives the back icon a drawable that
 * closes the hosting activity, sets dark text on the left, right and center text, and puts a white
 * background on the bar and its right-side views. The back icon and left text are skipped when
 * their lookups return null.
 */
package com.alvevel.phonics.base.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import com.alvevel.business.widget.NavigationBar
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.base.extension.setBackgroundColors
import com.alvevel.phonics.base.extension.setTextColors
import com.obvalia.utils.extension.getColor2
import com.obvalia.utils.extension.setTextColorRes

open class PhNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NavigationBar(context, attrs) {
    init {
        findBackIcon()?.let {
            it.setImageResource(DrawableRes.nav_back_icon)
            // When the context is not an Activity, the cast gives null and a click does nothing.
            it.setOnClickListener {
                (context as? Activity)?.finish()
            }
        }
        findLeftText()?.let {
            it.setTextColorRes(BaseColorResources.text_color_33)
        }

        // -1 is opaque white
        setBackgroundColors(
            -1,
            this,
            findRightGroup(), findRightIcon(), findRightIcon2(), findRightText()
        )

        // The same dark color resource is resolved once and applied to both the right and center
        // text.
        setTextColors(
            getColor2(BaseColorResources.text_color_33),
            findRightText(), findCenterText()
        )
    }
}
