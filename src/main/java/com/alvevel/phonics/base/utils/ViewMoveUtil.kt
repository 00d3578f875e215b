package com.alvevel.phonics.base.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * Lets a view be dragged with a finger. The view's margins follow the finger from the corner named
 * by the position ("RightBottom" moves rightMargin and bottomMargin, "LeftTop" leftMargin and
 * topMargin, ...); the listener hears the start and every move (raw screen coordinates) and may
 * correct the margins. A touch that does not move past the touch slop stays a click.
 */
object ViewMoveUtil {

    interface Listener {
        fun onStart(viewWidth: Int, viewHeight: Int, startX: Int, startY: Int)
        fun onMove(offsetX: Int, offsetY: Int, currentX: Int, currentY: Int)
    }

    class Builder(private val view: View) {
        private var position: String = "LeftTop"
        private var listener: Listener? = null

        fun setPosition(position: String): Builder {
            this.position = position
            return this
        }

        fun setListener(listener: Listener?): Builder {
            this.listener = listener
            return this
        }

        @SuppressLint("ClickableViewAccessibility")
        fun start() {
            val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
            var downX = 0f
            var downY = 0f
            var lastX = 0f
            var lastY = 0f
            var moved = false
            view.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX; downY = event.rawY
                        lastX = downX; lastY = downY
                        moved = false
                        listener?.onStart(v.width, v.height, downX.toInt(), downY.toInt())
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!moved && (Math.abs(event.rawX - downX) > touchSlop || Math.abs(event.rawY - downY) > touchSlop)) {
                            moved = true
                        }
                        if (moved) {
                            val dx = (event.rawX - lastX).toInt()
                            val dy = (event.rawY - lastY).toInt()
                            lastX = event.rawX; lastY = event.rawY
                            (v.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                                if (position.startsWith("Right")) lp.rightMargin -= dx else lp.leftMargin += dx
                                if (position.endsWith("Bottom")) lp.bottomMargin -= dy else lp.topMargin += dy
                                v.layoutParams = lp
                            }
                            listener?.onMove(dx, dy, event.rawX.toInt(), event.rawY.toInt())
                        }
                    }
                    MotionEvent.ACTION_UP -> if (!moved) v.performClick()
                }
                true
            }
        }
    }
}
