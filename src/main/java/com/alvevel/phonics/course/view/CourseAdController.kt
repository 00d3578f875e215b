/*
 * Slides a floating ad out of view while the user scrolls and back in after scrolling has stayed
 * stopped for about a second. Stop signals from a pull-to-refresh scroll view or a RecyclerView
 * all go through visibilityListener. A stop records its time and posts a delayed check. Scroll
 * callbacks set userScrolled and start the hide. The check shows the ad only if no newer stop and
 * no scroll happened in between. The showing and hiding flags keep repeated events from restarting
 * the same animation.
 */
package com.alvevel.phonics.course.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.logDebug
import com.alvevel.phonics.base.extension.nowMillis
import com.alvevel.phonics.base.view.PullToRefreshScrollView
import com.alvevel.phonics.base.view.ScrollStopDetector
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getMarginLayoutParams

class CourseAdController(val homeAd: View, private val scrollView: PullToRefreshScrollView?) {

    var userScrolled = false
    var showing = false
    /**
     * hiding is cleared only when a show animation ends or is cancelled, so a burst of scroll
     * events between two shows starts a single hide.
     */
    var hiding = false
    var lastTime = 0L
    private val animDuration = 200L
    val delayMillis = 1000L
    /**
     * Only a stop (true) has an effect: it clears userScrolled, stamps lastTime and posts a check
     * delayMillis later. false is ignored.
     */
    val visibilityListener: (running: Boolean) -> Unit = {
        if (it) {
            userScrolled = false
            lastTime = nowMillis()
            homeAd.postDelayed({
                checkAndShowAd()
            }, delayMillis)
        }
    }
    val marginEnd: Int
        get() = 0
    /**
     * With marginEnd at 0 this equals the ad's width, so a 300 px wide ad slides 300 px to the
     * right of its laid-out place.
     */
    val hiddenTranslation: Float
        get() = (homeAd.width + marginEnd).toFloat()
    val isAdAttached : Boolean
        get() = homeAd.isPadView()

    init {
        // Margins change only when homeAd.isPadView() is true: the right margin becomes marginEnd
        // and the bottom margin 279 dp.
        if (isAdAttached) {
            homeAd.getMarginLayoutParams()?.let {
                it.rightMargin = marginEnd
                it.bottomMargin = homeAd.dpToPx(279)
            }
        }
        scrollView?.let {
            // The detector receives visibilityListener; every scroll callback marks the user as
            // scrolling and starts the hide.
            ScrollStopDetector(it, visibilityListener)
            it.setOnScrollListener { _, _, _, _, _ ->
                userScrolled = true
                playHideAnimation()
            }
        }
    }

    private fun checkAndShowAd() {

        val duration = nowMillis() - lastTime
        logDebug("$duration" + "_" + userScrolled)
        // A newer stop moves lastTime, so older posted checks see a short duration and return,
        // with 10 ms of slack. For example: a stop at 0, a scroll at 300 and a stop at 600. The
        // check at 1000 sees 400 ms and quits. The check at 1600 sees 1000 ms with userScrolled
        // reset, so it shows the ad.
        if (duration < delayMillis - 10) {
            return
        } else {
            if (userScrolled) {
                return
            }
            playShowAnimation()
        }
    }

    private fun playShowAnimation() {
        if (showing) {
            return
        }
        showing = true
        AnimatorSet().apply {
            // Translating to 0 puts the ad back at its laid-out position.
            this.playTogether(ObjectAnimator.ofFloat(homeAd, "translationX", 0f).setDuration(animDuration))
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    hiding = false
                    showing = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    hiding = false
                    showing = false
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }.start()

    }


    private fun playHideAnimation() {
        if (hiding) {
            return
        }
        hiding = true
        AnimatorSet().apply {
            this.playTogether(ObjectAnimator.ofFloat(homeAd, "translationX", hiddenTranslation).setDuration(animDuration))
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                // Ending a hide clears showing so that a later stop can show the ad again.
                override fun onAnimationEnd(animation: Animator) {
                    showing = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    showing = false
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }.start()

    }

    fun attachToRecyclerView(view: RecyclerView?) {
        view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Idle counts as a stop; other states pass false, which the listener ignores.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        visibilityListener.invoke(true)
                    }
                    else -> {
                        visibilityListener.invoke(false)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // In this hook only vertical movement hides the ad.
                if (dy != 0) {
                    userScrolled = true
                    playHideAnimation()
                }
            }
        })
    }

    /**
     * The list form of the scroll hook: any scroll hides the ad, and the list coming to rest counts
     * as a stop (the same check as for the scroll view).
     */
    fun attachRecyclerView(recyclerView: RecyclerView?) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                visibilityListener(newState == RecyclerView.SCROLL_STATE_IDLE)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx != 0 || dy != 0) {
                    userScrolled = true
                    playHideAnimation()
                }
            }
        })
    }
}
