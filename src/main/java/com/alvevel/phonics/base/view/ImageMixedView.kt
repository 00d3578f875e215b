/*
 * A single slot that shows either a still image or a looping Lottie animation loaded from a URL,
 * switching visibility between two children of its inflated layout. Types 1 and 2 load the image
 * with Glide straight away. Type 3 fetches the animation asynchronously and swaps the views only
 * when the composition arrives. Any other type changes nothing.
 */
package com.alvevel.phonics.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.ui.widget.TopCropLottieFixView
import cn.ipalfish.push.service.PushUtils
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds
import app.media.ContextUtils

class ImageMixedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        inflate(context, LayoutRes.view_image_mixed, this)
    }

    fun loadMedia(
        type: Int,
        url: String?,
        autoRun: Boolean? = true,
        onStart: (() -> Unit)? = null
    ) {
        when (type) {
            1, 2 -> {
                findViewById<TopCropLottieFixView>(ViewIds.vLottie).visibility = GONE
                findViewById<ImageView>(ViewIds.ivImg).visibility = VISIBLE
                // Nothing loads when the context does not resolve to an activity.
                ContextUtils.getActivity(context)?.let {
                    Glide.with(it).load(url).into(findViewById<ImageView>(ViewIds.ivImg))
                }
            }
            3 -> {
                // Clears animator listeners left from an earlier load before the new composition
                // is attached.
                findViewById<TopCropLottieFixView>(ViewIds.vLottie).removeAllAnimatorListeners()
                LottieCompositionFactory.fromUrl(
                    context,
                    url,
                    PushUtils.getCacheKey(url)
                ).addListener {
                    findViewById<TopCropLottieFixView>(ViewIds.vLottie).visibility = VISIBLE
                    findViewById<ImageView>(ViewIds.ivImg).visibility = GONE
                    findViewById<TopCropLottieFixView>(ViewIds.vLottie).repeatCount =
                        ValueAnimator.INFINITE
                    findViewById<TopCropLottieFixView>(ViewIds.vLottie).setComposition(it)
                    // A null or false autoRun leaves the animation loaded but stopped, so a caller
                    // can start it later through getLottieView.
                    if (autoRun == true) {
                        findViewById<TopCropLottieFixView>(ViewIds.vLottie).playAnimation()
                    }
                    // onStart runs only on the Lottie path, after the composition is set, even
                    // when it is not played.
                    onStart?.invoke()
                }
            }
        }
    }

    fun getLottieView(): LottieFixView = findViewById(ViewIds.vLottie)
}
