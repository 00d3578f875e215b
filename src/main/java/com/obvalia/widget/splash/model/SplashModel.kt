package com.obvalia.widget.splash.model

import screen.ScreenType
import screen.ScreenTypeResolver
import imageloader.ImageLoader
import android.content.Context

open class SplashModel {
    var image_url: String? = null
    var image_url_ipad: String? = null
    var image_url_ipad_horizontal: String? = null
    var route : String? = null

    /**
     * True only when the image for the current screen type has a URL and that image is already
     * loaded.
     */
    open fun picAvailable(context: Context): Boolean {
        val url = when (ScreenTypeResolver.screenType(context)) {
            ScreenType.FOR_PHONE -> image_url
            ScreenType.FOR_PAD -> image_url_ipad
            ScreenType.FOR_PAD_LANDSPACE -> image_url_ipad_horizontal
        } ?: return false
        val bitmap = ImageLoader.load(url, context)
        return bitmap?.isLoaded() ?: false
    }
}
