/*
 * Slides a view sideways and fades it while content nested in its CoordinatorLayout scrolls, then
 * brings it back one second after scrolling stops. The start and stop of a nested scroll both go
 * through updateScrollState, which keeps the shown flag and any delayed restore queued on the
 * handler. Hiding runs at once; showing runs later through restoreView. animateSlide plays one
 * shared ValueAnimator forward to hide or in reverse to show, and applyDismissFrame maps each
 * frame's progress to alpha and translationX.
 */
package com.alvevel.phonics.course.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout

class ScrollDismissBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Built on the first slide and then reused, so the distance and view captured by that first
     * call hold for later slides.
     */
    private var animator: ValueAnimator? = null

    private var shown = true
    private val handler = Handler()

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        updateScrollState(child, false)
        // Accepting every nested scroll is what lets the matching stop callback arrive and
        // schedule the restore.
        return true
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        updateScrollState(child, true)
    }

    fun updateScrollState(dismissView: View, shown: Boolean) {
        if (dismissView.visibility != View.VISIBLE) {
            return
        }
        // A pending restore is cancelled first, so a scroll that starts within the second stays
        // hidden. A call for the state already recorded does nothing more, so each change
        // animates once.
        handler.removeCallbacksAndMessages(null)
        if (this.shown == shown) {
            return
        }
        if (shown) {
            handler.postDelayed({ restoreView(this, dismissView) }, 1000)
        } else {
            this.shown = false
            animateSlide(dismissView, false)
        }
    }

    private fun restoreView(behavior: ScrollDismissBehavior, view: View) {
        behavior.shown = true
        behavior.animateSlide(view, true)
    }

    private fun animateSlide(child: View, reverse: Boolean) {
        if (animator == null) {
            // Half the width plus half the side margins, using integer division: a width of 200
            // with margins of 16 and 16 gives 100 + 16 = 116 px.
            var slideDistance = (child.right - child.left) / 2
            val params = child.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                slideDistance += (params.leftMargin + params.rightMargin) / 2
            }
            animator = ValueAnimator.ofFloat(0F, 1F)
            animator?.duration = 250
            animator?.interpolator = AccelerateInterpolator()
            val transX = slideDistance
            animator?.addUpdateListener { animation -> applyDismissFrame(transX, child, animation) }
        }
        if (reverse) {
            animator?.reverse()
        } else {
            animator?.start()
        }
    }

    private fun applyDismissFrame(transX: Int, child: View, animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        // At full progress alpha is 1 - 0.72 = 0.28 and the view sits transX pixels to the right;
        // reversing back to 0 restores alpha 1 and no offset.
        child.alpha = 1 - progress * 0.72f
        child.translationX = transX * progress
    }
}
