package com.obvalia.widget.splash.view

import android.content.Context
import android.content.res.Configuration
import app.media.ScreenUtils2

/**
 * The pad check runs first, so phones get FOR_PHONE in any orientation. On pads, portrait, square
 * and undefined orientations all map to FOR_PAD.
 */
fun Context.getScreenConf(): ScreenConfig {

    return when {
        ScreenUtils2.isPad(this) -> {
            when(resources.configuration.orientation){
                Configuration.ORIENTATION_LANDSCAPE -> ScreenConfig.FOR_PAD_LANDSPACE
                else ->ScreenConfig.FOR_PAD
            }
        }

        else -> ScreenConfig.FOR_PHONE
    }
}

/**
 * The screen a splash picture is made for; declared in this order, so FOR_PAD..FOR_PAD_LANDSPACE
 * covers both pad forms.
 */
enum class ScreenConfig {
    FOR_PHONE, FOR_PAD, FOR_PAD_LANDSPACE
}
