package com.alvevel.phonics.base.view.crop

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Splits the touches on the crop view: one finger goes to onAction (down/move/up), two fingers
 * pinch (onScaleStart/onScale) and pan (onTranslate by the move of their focus point). When the
 * last finger lifts, onRelease is called. With scale/translate disabled only onAction is sent.
 */
class CropTouchHandler(context: Context) {

    interface CropTouchListener {
        fun onAction(action: Int, x: Float, y: Float): Boolean
        fun onRelease()
        fun onScaleStart(scale: Float, focusX: Float, focusY: Float): Boolean
        fun onScale(scaleFactor: Float, stageX: Float, stageY: Float): Boolean
        fun onTranslate(deltaX: Float, deltaY: Float): Boolean
    }

    private var listener: CropTouchListener? = null
    private var enabled = true
    private var multiTouch = false
    private var lastFocusX = 0f
    private var lastFocusY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return listener?.onScaleStart(detector.scaleFactor, detector.focusX, detector.focusY) ?: false
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            return listener?.onScale(detector.scaleFactor, detector.focusX, detector.focusY) ?: false
        }
    })

    fun setListener(listener: CropTouchListener?) {
        this.listener = listener
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        val touchListener = listener ?: return false
        if (enabled) {
            scaleDetector.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                multiTouch = false
                touchListener.onAction(MotionEvent.ACTION_DOWN, event.x, event.y)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (enabled) {
                    // A second finger ends the single-finger action and starts pinch/pan.
                    if (!multiTouch) {
                        touchListener.onAction(MotionEvent.ACTION_CANCEL, event.x, event.y)
                    }
                    multiTouch = true
                    lastFocusX = focusX(event, -1)
                    lastFocusY = focusY(event, -1)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (multiTouch) {
                    val fx = focusX(event, -1)
                    val fy = focusY(event, -1)
                    touchListener.onTranslate(fx - lastFocusX, fy - lastFocusY)
                    lastFocusX = fx
                    lastFocusY = fy
                } else {
                    touchListener.onAction(MotionEvent.ACTION_MOVE, event.x, event.y)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (multiTouch) {
                    // The focus jumps when a finger leaves; restart from the remaining ones.
                    lastFocusX = focusX(event, event.actionIndex)
                    lastFocusY = focusY(event, event.actionIndex)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!multiTouch) {
                    touchListener.onAction(event.actionMasked, event.x, event.y)
                }
                multiTouch = false
                touchListener.onRelease()
            }
        }
        return true
    }

    private fun focusX(event: MotionEvent, skip: Int): Float {
        var sum = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            if (i == skip) continue
            sum += event.getX(i)
            count++
        }
        return if (count == 0) 0f else sum / count
    }

    private fun focusY(event: MotionEvent, skip: Int): Float {
        var sum = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            if (i == skip) continue
            sum += event.getY(i)
            count++
        }
        return if (count == 0) 0f else sum / count
    }
}
