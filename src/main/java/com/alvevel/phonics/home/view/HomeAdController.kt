/*
 * Slides a floating ad image off the right edge while a PullToRefreshScrollView or a RecyclerView
 * scrolls, and slides it back once scrolling has stayed idle for about a second. Scroll callbacks
 * set scrolled and call slideOut. An idle report clears scrolled, stamps lastTime and posts a
 * delayed check, which calls slideIn only if no newer idle report and no scroll came in between.
 * The showing and hiding flags are shared by both animations and their listeners, and they stop
 * repeated scroll events from restarting the same animation.
 */
package com.alvevel.phonics.home.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.nowMillis
import com.obvalia.utils.Logger
import com.alvevel.phonics.base.view.PullToRefreshScrollView
import com.alvevel.phonics.base.view.ScrollStopObserver
import com.obvalia.utils.extension.ViewExt

class HomeAdController(
    homeAd: ImageView,
    val scrollView: PullToRefreshScrollView?,
    recyclerView: RecyclerView?
) {

    private val adView = homeAd
    private val animDuration = 200L
    var showing = false
    /**
     * Set when a slide-out starts and cleared only when a slide-in ends or is cancelled, so every
     * scroll event after the first is ignored until the ad has come back.
     */
    var hiding = false
    /**
     * Time of the latest idle report; each delayed check compares against it, so only the last of
     * several quick idle reports can show the ad.
     */
    var lastTime = 0L
    var scrolled = false

    init {
        // On tablets the right margin is set to the same value that getHideOffset adds, and the
        // bottom margin is 67 passed through the same dp conversion.
        if (isTablet()) {
            ViewExt.marginLayoutParams(adView)?.let {
                it.rightMargin = getRightMargin()
                it.bottomMargin = ViewExt.dpToPx(adView, 67)
            }
        }
        // Slides the ad back in once scrolling has stayed idle for the given time
        fun checkAndShowAd(time: Long) {
            val elapsed = nowMillis() - lastTime
            Logger.log("${elapsed}_$scrolled")
            // The 10 ms slack lets a callback that runs after exactly `time` still pass. Example:
            // idle at 5000 and again at 5500; the check at 6000 sees 500 < 990 and returns, and
            // the one at 6500 sees 1000 and slides in, unless a scroll has set scrolled in the
            // meantime.
            if (elapsed < time - 10 || scrolled) {
                return
            }
            slideIn()
        }

        val scrollObserver: (Boolean) -> Unit = {
            if (it) {
                scrolled = false
                lastTime = nowMillis()
                adView.postDelayed({
                    checkAndShowAd(1000)
                }, 1000)
            }
        }
        scrollView?.let {
            ScrollStopObserver(scrollView, scrollObserver)
            it.setOnScrollListener { _, _, _, _, _ ->
                scrolled = true
                slideOut()
            }
        }
        recyclerView?.let {
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollObserver(true)
                    } else {
                        scrollObserver(false)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy != 0) {
                        scrolled = true
                        slideOut()
                    }
                }
            })
        }
    }

    fun toPx(i: Int) = ViewExt.dpToPx(adView, i)

    fun isTablet() = adView.isPadView()

    private fun slideIn() {
        if (showing) {
            return
        }
        showing = true
        val hideOffset = 0f
        val moveIn1 = ObjectAnimator.ofFloat(adView, "translationX", hideOffset).setDuration(animDuration)
        AnimatorSet().apply {
            playTogether(moveIn1)
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    hiding = false
                    showing = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    hiding = false
                    showing = false
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }.start()
    }

    private fun slideOut() {
        if (hiding) {
            return
        }
        hiding = true
        val hideOffset = getHideOffset()
        val moveOut1 = ObjectAnimator.ofFloat(adView, "translationX", hideOffset).setDuration(animDuration)
        AnimatorSet().apply {
            playTogether(moveOut1)
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    showing = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    showing = false
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }.start()
    }

    /**
     * Width plus right margin moves the ad fully past its margin and off the right edge; e.g. a
     * width of 150 px and a margin of 30 px give a translationX of 180.
     */
    fun getHideOffset(): Float {
        return (adView.width + getRightMargin()).toFloat()
    }

    fun getRightMargin(): Int {
        val offset = if (isTablet()) 40 else 10
        return toPx(offset)
    }

    fun getAdView(): ImageView {
        return adView
    }
}
