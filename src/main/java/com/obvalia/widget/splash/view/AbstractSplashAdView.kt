/*
 * Hosts the splash ad layout. Init inflates it, crops the foreground picture to fill, and on pads
 * in either orientation resizes the logo to the screen width. The base setData shows the url held
 * in model, while subclasses override it to pick a picture from the SplashModel, all drawing
 * through showImage.
 */
package com.obvalia.widget.splash.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import app.media.ScreenUtils2
import com.alvevel.phonics.R
import com.obvalia.image.ImageHandle
import com.obvalia.image.ImageManager
import com.obvalia.image.ImageTask
import com.obvalia.widget.splash.model.SplashModel
import kotlinx.android.synthetic.main.splash_ad2.view.*

open class AbstractSplashAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    // The url that the base setData shows; while it is null, the foreground stays empty.
    var model : String ?=null

    val ivFg
        get() = ivSplashFg

    val skip
        get() = tvSkip

    init {

        inflate(context, R.layout.splash_ad2, this)
        ivSplashFg.scaleType = ImageView.ScaleType.CENTER_CROP
        val config = context.getScreenConf()

        // Pads scale the logo relative to a 1536 px wide reference screen
        if (config in ScreenConfig.FOR_PAD..ScreenConfig.FOR_PAD_LANDSPACE) {
            // If the logo has no layout params yet, the resize is skipped.
            ivSplashLogo.layoutParams?.apply {
                // For example, a 768 px wide pad gives 768 / 1536 * 387 = 193.5, which is
                // truncated to 193 px.
                width = (ScreenUtils2.getScreenWidth(context) / 1536f * 387).toInt()
            }
        }
    }

    open fun setData(splashModel : SplashModel){

        model?.let {
            showImage(it)
        }

    }

    /**
     * Shows the picture at url in the foreground: at once when it is cached, else once its
     * download finishes.
     */
    protected fun showImage(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val handle = ImageManager.getInstance().getImageHandle(context, ImageTask.ImageType.kOrdinaryUri, url)
        // A cached bitmap is drawn at once, and no listener or download is started.
        val cached = handle.loadBitmap()
        if (cached != null) {
            ivSplashFg.setImageBitmap(cached)
            return
        }
        handle.addListener(object : ImageHandle.LoadListener {
            override fun onLoadComplete(ann: ImageHandle, success: Boolean, statusCode: Int, msg: String?) {
                // Detaching first means this listener reacts to only one completion; a failed load
                // leaves the view unchanged.
                ann.removeListener(this)
                if (success) {
                    ivSplashFg.setImageBitmap(ann.loadBitmap())
                }
            }
        })
        handle.download(context, false)
    }

}
