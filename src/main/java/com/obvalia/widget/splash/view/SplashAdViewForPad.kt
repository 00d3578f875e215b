package com.obvalia.widget.splash.view

import android.content.Context
import android.util.AttributeSet
import com.obvalia.widget.splash.model.SplashModel

/**
 * Overrides setData without super, so model is never loaded here.
 */
class SplashAdViewForPad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbstractSplashAdView(context, attrs) {

    override fun setData(splashModel: SplashModel) {
        splashModel.padLandscapeImage
        throw NullPointerException()
    }
}
