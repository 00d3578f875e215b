/*
 * Holds a splash entry's image URLs for phone, pad and pad landscape plus a route. picAvailable
 * picks the URL matching the device's screen configuration and returns true only when that image
 * is already in the image cache.
 */
package com.obvalia.widget.splash.model

import com.obvalia.widget.splash.view.ScreenConfig
import com.obvalia.widget.splash.view.getScreenConf
import com.obvalia.image.ImageManager
import com.obvalia.image.ImageTask
import android.content.Context

open class SplashModel {
    var image_url: String? = null
    var image_url_ipad: String? = null
    var image_url_ipad_horizontal: String? = null
    var route : String? = null

    /** The same three pictures under the names the splash views read. */
    val phoneImage: String? get() = image_url
    val padImage: String? get() = image_url_ipad
    val padLandscapeImage: String? get() = image_url_ipad_horizontal

    open fun picAvailable(context: Context): Boolean {
        val url = when (context.getScreenConf()) {
            ScreenConfig.FOR_PHONE -> image_url
            ScreenConfig.FOR_PAD -> image_url_ipad
            ScreenConfig.FOR_PAD_LANDSPACE -> image_url_ipad_horizontal
        } ?: return false
        val bitmap = ImageManager.getInstance().getImageHandle(context, ImageTask.ImageType.kOrdinaryUri, url)
        return bitmap?.isFileCached() ?: false
    }
}
