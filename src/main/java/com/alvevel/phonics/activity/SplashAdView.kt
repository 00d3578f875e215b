/*
 * Inflates view_splash_ad with this RelativeLayout as the root, so the layout's views become its
 * own children at construction.
 */
package com.alvevel.phonics.activity

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.alvevel.phonics.R

@SuppressLint("ViewConstructor")
class SplashAdView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_splash_ad, this)
    }
}
