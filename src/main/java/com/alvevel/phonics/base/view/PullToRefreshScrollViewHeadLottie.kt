/*
 * Pull-to-refresh header that plays a looping Lottie animation while refreshing. Construction
 * fixes its size, position, padding, scale type, repeat count and software rendering, then loads
 * the asset. startRefreshing plays the animation and stopRefreshing cancels it, while reset and
 * completion do nothing.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.newRelativeLayoutParamsWH
import com.obvalia.widget.recyclerview.PullRefreshHeader

class PullToRefreshScrollViewHeadLottie @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr), PullRefreshHeader {
    init {
        // Sized 60x70 dp, centered and bottom-aligned; these rules take effect only inside a
        // RelativeLayout parent.
        val lpRelative = newRelativeLayoutParamsWH(dpToPx(60), dpToPx(70))
        lpRelative.addRule(RelativeLayout.CENTER_IN_PARENT)
        lpRelative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams = lpRelative
        setPadding(0, 0, 0, dpToPx(10))
        scaleType = ImageView.ScaleType.CENTER_CROP
        repeatCount = LottieDrawable.INFINITE
        setRenderMode(RenderMode.SOFTWARE)
        setAnimation("ph_pulltorefresh_head_keke_lottie.json")
    }

    override fun onReset() {

    }

    override fun startRefreshing() {
        // Returning early keeps repeated calls from restarting an animation that is already
        // running.
        if (isAnimating) {
            return
        }

        playAnimation()

    }

    override fun onComplete() {

    }

    override fun stopRefreshing() {
        // Cancelling stops the infinite loop at its current frame.
        cancelAnimation()
    }
}
