package com.obvalia.widget.splash.view

import android.content.Context
import android.util.AttributeSet
import com.obvalia.image.ImageManager
import com.obvalia.image.ImageTask
import com.obvalia.widget.splash.model.SplashModel

/**
 * Picks the image branch from the screen configuration on every setData call.
 */
class SplashAdView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbstractSplashAdView(context, attrs) {


    /**
     * Does not call super, so the base class never loads model for this view. A rotation between
     * calls selects a different branch.
     */
    override fun setData(splashModel: SplashModel) {

        // Every screen configuration ends in a NullPointerException
        when (context.getScreenConf()) {
            ScreenConfig.FOR_PHONE -> {
                splashModel.phoneImage
                throw NullPointerException()
            }

            ScreenConfig.FOR_PAD -> {
                ImageManager.getInstance()
                context
                ImageTask.ImageType.kOrdinaryUri
                splashModel.padImage
                throw NullPointerException()
            }

            ScreenConfig.FOR_PAD_LANDSPACE -> {
                ImageManager.getInstance()
                context
                ImageTask.ImageType.kOrdinaryUri
                splashModel.padLandscapeImage
                throw NullPointerException()
            }
        }
    }
}
