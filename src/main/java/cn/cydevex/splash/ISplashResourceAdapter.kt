/*
 * Contract for choosing a splash image or video URL from a SplashModel, implemented by
 * SimpleSplashResourceProvider.
 */
package cn.cydevex.splash

import android.graphics.Bitmap

interface ISplashResourceAdapter {

    fun adaptImageUrl(mSplashModel: SplashModel?): String?

    fun adaptVideoUrl(mSplashModel: SplashModel?, mVideoFF: Bitmap?, mVideoPadFF: Bitmap?): String?
}
