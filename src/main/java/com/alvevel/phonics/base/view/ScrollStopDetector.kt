/*
 * Reports when a view stops scrolling after a finger lift. On ACTION_UP it records scrollY and
 * checks again 100 ms later. If nothing changed it calls block(true); otherwise it calls
 * block(false) and reschedules.
 */
package com.alvevel.phonics.base.view

import android.view.MotionEvent
import android.view.ViewGroup

class ScrollStopDetector(val scrollView: ViewGroup, val block: (Boolean) -> Unit) {
    private var delayMillis = 100L
    var lastScrollY = 0
        private set


    private val scrollCheck = Runnable {
        val scrollY = scrollView.scrollY
        if (lastScrollY == scrollY) {
            block(true)
        } else {
            block(false)
            scheduleScrollCheck()
        }
    }

    fun scheduleScrollCheck() {
        lastScrollY = scrollView.scrollY
        // Drops any pending check, so only one check is queued at a time.
        scrollView.removeCallbacks(scrollCheck)
        scrollView.postDelayed(scrollCheck, delayMillis)
    }

    init {
        scrollView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                scheduleScrollCheck()
            }
            false
        }
    }
}
