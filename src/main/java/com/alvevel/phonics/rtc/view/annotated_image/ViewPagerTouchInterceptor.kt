/*
 * Lets a child inside a ViewPager2 page keep vertical and ambiguous drags while handing clearly
 * horizontal swipes to the pager. On down it forbids ancestor interception, and each move then
 * enables or disables the pager's input. Up or cancel always restores pager input. The pager is
 * found by walking up the ancestors when the view is attached.
 */
package com.alvevel.phonics.rtc.view.annotated_image

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ViewPagerTouchInterceptor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Raw pixels, not dp, so the distance needed to hand off varies with screen density.
     */
    private val horizontalThreshold = 100 // adjust as needed
    private var viewPager: ViewPager2? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Locate parent ViewPager2
        var view: View = this
        // Stops at the first ViewPager2 or at a parent that is not a View. If no pager is found,
        // viewPager stays null and only the disallow-intercept requests take effect.
        while (view.parent != null) {
            view = view.parent as? View ?: break
            if (view is ViewPager2) {
                viewPager = view
                break
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                // Ensure parent doesn't steal touch initially
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - touchDownX)
                val dy = abs(ev.y - touchDownY)

                // A move counts as horizontal only past 100px and more than twice the vertical
                // distance. For example, dx 150 with dy 60 hands off, but dx 150 with dy 80 does
                // not.
                if (dx > horizontalThreshold && dx > dy * 2) {
                    // Horizontal swipe: hand off control to ViewPager2
                    parent.requestDisallowInterceptTouchEvent(false)
                    viewPager?.isUserInputEnabled = true
                    return false
                } else {
                    // Vertical motion: keep control
                    parent.requestDisallowInterceptTouchEvent(true)
                    viewPager?.isUserInputEnabled = false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                viewPager?.isUserInputEnabled = true
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The interceptor itself never claims the gesture here; it only steers whether ancestors
        // and the pager may take it.
        return super.onInterceptTouchEvent(ev)
    }
}
