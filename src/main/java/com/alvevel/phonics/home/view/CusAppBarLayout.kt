/*
 * Wraps an AppBarLayout so that a host can switch drag-to-scroll on and off and be told when a
 * vertical drag on the bar starts and ends. The bar supplies its own CoordinatorLayout behavior.
 * That behavior records where each touch goes down, then measures later moves against the system
 * touch slop. It reports one start per gesture and an end on release.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.alvevel.phonics.home.v6.behavor.FixBehavior
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class CusAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppBarLayout(context, attrs) {

    var dragListener: DragListener? = null

    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * This is read fresh on every drag check, so toggling it takes effect on the next gesture.
     */
    var canDrag = true

    /**
     * Every call builds a new DragBehavior, and each one has its own startY and dragging state.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<AppBarLayout> {
        return DragBehavior()
    }

    private inner class DragBehavior : FixBehavior() {

        init {
            setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return this@CusAppBarLayout.canDrag
                }
            })
        }

        private var startY = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(
            parent: CoordinatorLayout,
            child: AppBarLayout,
            ev: MotionEvent
        ): Boolean {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The down position is recorded here because the gesture can reach
                    // interception before onTouchEvent.
                    startY = ev.y
                }
            }

            return super.onInterceptTouchEvent(parent, child, ev)
        }

        override fun onTouchEvent(
            parent: CoordinatorLayout,
            child: AppBarLayout,
            ev: MotionEvent
        ) = super.onTouchEvent(parent, child, ev).also {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (!dragging) {
                        // A drag starts once the finger is more than touchSlop pixels from the
                        // down point, and it is reported only once per gesture.
                        if (touchSlop < abs(ev.y - startY)) {
                            dragging = true
                            dragListener?.onDragStateChanged(dragging)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Release always reports false, even when the move never passed the slop.
                    dragging = false
                    dragListener?.onDragStateChanged(dragging)
                }
            }
        }
    }

    interface DragListener {
        fun onDragStateChanged(dragging: Boolean)
    }

}
