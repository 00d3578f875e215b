package com.obvalia.widget.splash.view

import android.content.Context
import android.util.AttributeSet
import com.obvalia.widget.splash.model.SplashModel

/**
 * Picks the image branch from the screen configuration on every setData call.
 */
class SplashAdView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbstractSplashAdView(context, attrs) {


    /**
     * Does not call super: the picture comes from the model by screen configuration, not from
     * model. A rotation between calls selects a different branch.
     */
    override fun setData(splashModel: SplashModel) {

        // Each screen configuration shows its own picture.
        when (context.getScreenConf()) {
            ScreenConfig.FOR_PHONE -> showImage(splashModel.phoneImage)

            ScreenConfig.FOR_PAD -> showImage(splashModel.padImage)

            ScreenConfig.FOR_PAD_LANDSPACE -> showImage(splashModel.padLandscapeImage)
        }
    }
}
