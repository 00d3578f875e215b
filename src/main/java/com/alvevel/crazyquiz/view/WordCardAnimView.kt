/*
 * Makes a card wobble while it is flagged as new. A reversing, endlessly repeating animator drives
 * the root layout's rotation between -10 and 10 degrees. setIsNew starts or stops the animator and
 * shows or hides the badge at the same time. The animator is cancelled when the view leaves the
 * window.
 */
package com.alvevel.crazyquiz.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds

class WordCardAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ValueAnimator.AnimatorUpdateListener {
    /**
     * Runs from -1 to 1 over 250 ms, and REVERSE brings it back, so one full swing takes 500 ms.
     */
    val animator: ValueAnimator = ValueAnimator.ofFloat(-1f, 1f).setDuration(250)

    init {
        inflate(context, LayoutIds.view_word_card_anim, this)

        animator.run {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(this@WordCardAnimView)
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val value = animation?.animatedValue
        if (value is Float) {
            // Turns the value into degrees: 0.5 gives 5 and -1 gives -10.
            findViewById<ConstraintLayout>(Id.vRootView).rotation = 10 * value
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator so it does not keep rotating a view that is no longer
        // attached.
        animator.cancel()
    }

    fun setIsNew(isNew: Boolean) {
        // Resets the tilt first, so a cancelled card stays upright instead of keeping its last
        // angle.
        findViewById<ConstraintLayout>(Id.vRootView).rotation = 0f
        if (isNew) {
            animator.start()
            findViewById<ImageView>(Id.ivWordCardAlertNew).isVisible = true
        } else {
            animator.cancel()
            findViewById<ImageView>(Id.ivWordCardAlertNew).isVisible = false
        }
    }
}
