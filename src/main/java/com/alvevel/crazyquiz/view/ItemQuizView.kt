/*
 * Quiz level tile whose level image pulses in a loop and shrinks while pressed. Both animators
 * share one update listener that writes the animated value to ivLevel's scaleX and scaleY. The
 * detached and showBreath flags gate the pulse: attaching, setShowBreath and the end of a release
 * animation each try to start it. Detaching stops both animators and resets scale to 1. The image
 * setters pass URLs to child views through the image service.
 */
package com.alvevel.crazyquiz.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.image.ImageServiceImpl
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds

class ItemQuizView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnTouchListener {
    val VALUE_SCALE_BREATH_FACTOR = 1.08f
    val VALUE_SCALE_DOWN_FACTOR = 0.75f

    /**
     * Runs 1 → 1.08 → 1. The decelerate interpolator spans the whole cycle, so the growth is quick
     * and the settle back to 1 is slow, and the cycle restarts every 1800 ms.
     */
    private val breathAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, VALUE_SCALE_BREATH_FACTOR, 1f)
    private val scaleDownAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, VALUE_SCALE_DOWN_FACTOR)

    /**
     * Starts true, so no pulse begins before the view is attached, even if setShowBreath(true) is
     * called first.
     */
    private var detached = true
    private var showBreath = false

    init {
        inflate(context, LayoutIds.view_item_quiz, this)

        findViewById<ImageView>(Id.ivLevel).setOnTouchListener(this)

        val updateListener = ValueAnimator.AnimatorUpdateListener {
            val scale = it.animatedValue as Float
            findViewById<ImageView>(Id.ivLevel).scaleX = scale
            findViewById<ImageView>(Id.ivLevel).scaleY = scale
        }

        breathAnimator.addUpdateListener(updateListener)
        breathAnimator.interpolator = DecelerateInterpolator()
        breathAnimator.repeatMode = ValueAnimator.RESTART
        breathAnimator.repeatCount = ValueAnimator.INFINITE
        breathAnimator.duration = 1800

        scaleDownAnimator.addUpdateListener(updateListener)
        scaleDownAnimator.interpolator = AccelerateDecelerateInterpolator()
        scaleDownAnimator.duration = 200
    }

    fun setShowBreath(show: Boolean) {
        showBreath = show
        startBreathIfVisible()
    }

    fun startBreathIfVisible() {
        if (showBreath && !detached) {
            breathAnimator.start()
        }
    }

    fun applyLevelLayout(isLeft: Boolean, ratio: String) {
        // Cloning clRoot first keeps every other constraint, so only ivLevel's bias and its
        // dimension-ratio string, such as "1:1", change.
        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(Id.clRoot))

        if (isLeft) {
            set.setHorizontalBias(Id.ivLevel, 0.1f)
        } else {
            set.setHorizontalBias(Id.ivLevel, 0.9f)
        }
        set.setDimensionRatio(Id.ivLevel, ratio)

        set.applyTo(findViewById<ConstraintLayout>(Id.clRoot))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        findViewById<ImageView>(Id.ivLevel).scaleX = 1f
        findViewById<ImageView>(Id.ivLevel).scaleY = 1f
        startBreathIfVisible()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Set before end() so that a release listener still attached to the shrink animator calls
        // startBreathIfVisible from onAnimationEnd and finds the view detached, instead of
        // restarting the pulse.
        detached = true
        breathAnimator.end()
        scaleDownAnimator.end()
        // end() jumps each animator to its final value, which can leave the image at 0.75, so
        // scale is forced back to 1 afterwards.
        findViewById<ImageView>(Id.ivLevel).scaleX = 1f
        findViewById<ImageView>(Id.ivLevel).scaleY = 1f
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        // A disabled level gets no press animation. Returning false here and below leaves the
        // event to the click listener from setItemClickListener.
        if (!findViewById<ImageView>(Id.ivLevel).isEnabled) {
            return false
        }

        val action = event?.action

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Ending the pulse settles scale at 1, the shrink's start value, so the press
                // animates smoothly from 1 down to 0.75 over 200 ms.
                breathAnimator.end()
                scaleDownAnimator.start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // One-shot listener: it removes itself, and any other listener on the shrink
                // animator, when the reverse ends or is cancelled. Only a normal end restarts the
                // pulse.
                scaleDownAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        animation?.removeAllListeners()
                        startBreathIfVisible()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        animation?.removeAllListeners()
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                scaleDownAnimator.reverse()
            }
        }

        return false
    }

    fun setBackgroundImg(strUrl: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(strUrl, findViewById<ImageView>(Id.ivBg))
    }

    fun setLevelImg(strUrl: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(strUrl, findViewById<ImageView>(Id.ivLevel))
    }

    fun setLevelNameImg(strUrl: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(strUrl, findViewById<ImageView>(Id.tvLevelName))
    }

    fun setStarImg(strUrl: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(strUrl, findViewById<ImageView>(Id.ivStar))
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        findViewById<ImageView>(Id.ivLevel).setOnClickListener(listener)
    }

    fun setLevelEnabled(enable: Boolean) {
        findViewById<ImageView>(Id.ivLevel).isEnabled = enable
    }
}
