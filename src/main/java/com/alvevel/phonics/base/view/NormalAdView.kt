/*
 * Shows one ad item as either a static image or a looping Lottie animation, and can slide itself
 * partly off to the side. setData picks the first material with a URL, chooses the widget by
 * material type and links the root's click to reporting and routing. toggleDelayed drives one
 * lazily built ValueAnimator: a hide plays it forward at once, and a show plays it in reverse
 * after one second.
 */
package com.alvevel.phonics.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.track.ExConstraintLayout
import cn.cydevex.ui.widget.LottieFixView
import cn.ipalfish.push.service.PushUtils
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.alvevel.business.app.BaseActivity
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds
import lib.common.ad.AdTracker
import app.media.ContextUtils
import com.alvevel.phonics.base.utils.Router

class NormalAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Holds the pending delayed show and runs it on the looper of the thread that built the view.
     */
    private val handler = Handler()
    /**
     * Records the last requested state, where true means shown. It is updated before the animation
     * runs, so a repeated request is ignored.
     */
    private var canShow = true
    private var animator: ValueAnimator? = null

    init {
        inflate(context, LayoutRes.view_normal_ad, this)
    }

    private fun enableAndReverse() {
        this.canShow = true
        animate(true)
    }

    private fun animate(reverse: Boolean) {
        if (animator == null) {
            // The distance is read once, on the first animation, and later size changes keep the
            // old value. For example, a width of 300 px with margins of 10 and 30 gives 150 + 20 =
            // 170 px.
            var slideDistance = (right - left) / 2
            val params = layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                slideDistance += (params.leftMargin + params.rightMargin) / 2
            }

            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 250
                interpolator = AccelerateInterpolator()
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    // At progress 1 the view is at 28% opacity and shifted right by slideDistance.
                    // Reversing brings it back to full opacity with no shift.
                    alpha = 1 - progress * 0.72f
                    translationX = progress * slideDistance
                }
            }
        }

        if (reverse) {
            animator?.reverse()
        } else {
            animator?.start()
        }
    }

    /**
     * 延迟看是否要显示
     */
    fun toggleDelayed(show: Boolean) {
        if (visibility != View.VISIBLE) {
            return
        }

        // A show request that arrives while another show is pending still finds canShow false. It
        // gets past this check, and the removal below restarts the one-second wait.
        if (canShow == show) {
            return
        }

        // Removes any pending show, so a hide request cancels it.
        handler.removeCallbacksAndMessages(null)
        if (show) {
            handler.postDelayed({
                enableAndReverse()
            }, 1000)
        } else {
            this.canShow = false
            animate(false)
        }
    }

    fun setData(item: AdItem?) {
        val activity = ContextUtils.getActivity(context)
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }

        // An item with no materials hides the whole view. If every material lacks a URL, the code
        // returns below without changing visibility or the click listener.
        if (item == null || item.material_list == null || item.material_list.size <= 0) {
            this.visibility = View.GONE
            return
        }

        findViewById<ExConstraintLayout>(ViewIds.vRoot).setAdItem(item)
        val materials = item.material_list.filter { !TextUtils.isEmpty(it.url) }
        val material = materials.getOrNull(0) ?: return
        val url = material.url ?: return

        // Types 1 and 4 load as a static image and type 3 loads as Lottie. Any other type leaves
        // visibility as it was.
        if (material.material_type == 1
            || material.material_type == 4
        ) {
            this.visibility = View.VISIBLE
            findViewById<LottieFixView>(ViewIds.vLottie).visibility = View.GONE
            findViewById<ImageView>(ViewIds.ivImg).visibility = View.VISIBLE

            val activity = ContextUtils.getActivity(context)
            if (activity != null) {
                Glide.with(activity)
                    .load(url)
                    .into(findViewById<ImageView>(ViewIds.ivImg))
            }
        } else if (material.material_type == 3) {
            this.visibility = View.VISIBLE

            val key: String = PushUtils.getCacheKey(url)
            // The widgets switch only after the composition has loaded. The key from PushUtils is
            // passed as the cache key for the download.
            LottieCompositionFactory.fromUrl(context, url, key).addListener {
                findViewById<LottieFixView>(ViewIds.vLottie).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.ivImg).visibility = View.GONE

                findViewById<LottieFixView>(ViewIds.vLottie).repeatCount =
                    LottieDrawable.INFINITE
                findViewById<LottieFixView>(ViewIds.vLottie).cancelAnimation()
                findViewById<LottieFixView>(ViewIds.vLottie).setComposition(it)
                findViewById<LottieFixView>(ViewIds.vLottie).playAnimation()
            }
        }

        // The click is reported even when there is no click_url to open.
        findViewById<ExConstraintLayout>(ViewIds.vRoot).setOnClickListener {
            val activity = ContextUtils.getActivity(it.context) ?: return@setOnClickListener
            AdTracker.getInstance().reportClick(item)
            if (!TextUtils.isEmpty(item.click_url) && !BaseActivity.isActivityFinished(activity)) {
                Router.getInstance().open(activity, item.click_url)
            }
        }
    }
}
