package com.obvalia.widget.splash.view

import android.content.Context
import android.util.AttributeSet
import com.obvalia.widget.splash.model.SplashModel

/**
 * Overrides setData without super: it shows the pad picture of the model, never model.
 */
class SplashAdViewForPad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbstractSplashAdView(context, attrs) {

    override fun setData(splashModel: SplashModel) {
        showImage(splashModel.padImage)
    }
}
