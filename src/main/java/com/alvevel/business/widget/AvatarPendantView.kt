/*
 * Decorates an avatar with a pendant, either as a static image loaded through the app's image
 * loader or as a looping Lottie animation loaded from a URL. A blank URL hides the matching child
 * view. The Lottie path remembers the last URL so that a repeat call only resumes playback instead
 * of reloading, and detaching from the window cancels any running animation.
 */
package com.alvevel.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.widget.LottieFixView
import com.airbnb.lottie.LottieDrawable
import com.alvevel.business.app.AppInstanceHolder
import network.error.R

class AvatarPendantView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributes, defStyle) {

    private var lottieView: LottieFixView? = null
    private var pendantImageView: ImageView? = null
    /**
     * The last URL loaded into the Lottie view, compared on each call to avoid loading the same
     * animation twice.
     */
    private var currentUrl: String? = null

    init {
        View.inflate(context, R.layout.avatar_pendant_view, this)
        lottieView = findViewById(R.id.lottiePendant)
        pendantImageView = findViewById(R.id.ivPendant)
    }

    fun setAndShowImageByUrl(url: String?) {
        pendantImageView?.let { imageView ->
            if (url.isNullOrBlank()) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                AppInstanceHolder.instance().imageLoader().displayImage(url, imageView)
            }
        }
    }

    private fun setAndShowPendantLottieByUrl(url: String?) {
        if (url.isNullOrBlank()) {
            lottieView?.visibility = View.GONE
            return
        }
        // The animation for this URL is already set, so playback only restarts if it has stopped.
        if (url == currentUrl) {
            lottieView?.takeIf { !it.isAnimating }?.playAnimation()
            return
        }
        currentUrl = url
        lottieView?.apply {
            visibility = View.VISIBLE
            // Stops the running animation before the new composition is requested from the URL.
            if (isAnimating) {
                cancelAnimation()
            }
            setAnimationFromUrl(url)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the infinite loop when the view leaves the window; a later call with the same URL
        // resumes it through the currentUrl branch.
        lottieView?.takeIf { it.isAnimating }?.cancelAnimation()
    }
}
