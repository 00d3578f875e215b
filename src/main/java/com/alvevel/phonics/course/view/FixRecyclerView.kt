/*
 * A pull-to-refresh list whose touch interception starts the pull only when
 * onInterceptTouchCallBack agrees. DOWN records the active pointer and start position, MOVE
 * compares travel with the touch slop and asks the callback, and UP or CANCEL resets the drag
 * state. It intercepts only while enabled and refreshable with mHeadView.state not 3; otherwise it
 * returns false.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.MotionEventCompat

import com.obvalia.widget.recyclerview.MfwRecyclerView

class FixRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MfwRecyclerView(context, attrs, defStyle) {

    /**
     * While null, the drag never starts, because a null invoke result is not equal to true.
     */
    var onInterceptTouchCallBack:(()-> Boolean)? = null

    /** Sets onInterceptTouchCallBack, in the call form the course list uses. */
    @JvmName("setInterceptTouchCallBack")
    fun setOnInterceptTouchCallBack(callBack: () -> Boolean) {
        onInterceptTouchCallBack = callBack
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // mHeadView!! throws if the header is absent.
        if (isEnabled && mHeadView!!.state != 3 && mRefreshAble) {
            val action = MotionEventCompat.getActionMasked(event)

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    mActivePointerId = event.getPointerId(0)
                    mIsBeingDragged = false
                    val initialDownY: Float = getPointerY(event, mActivePointerId)
                    // A -1 result returns false without recording a start position.
                    if (initialDownY == -1f) return false
                    mInitialDownY = initialDownY
                }

                MotionEvent.ACTION_MOVE -> {
                    if (mActivePointerId == INVALID_POINTER_ID) return false
                    val y = getPointerY(event, mActivePointerId)
                    if (y == -1f) return false
                    if (mLoadMoreAble) {
                        // With load-more on, every move reports a scroll of dy 1 to the scroll
                        // listener.
                        mOnScrollListener.onScrolled(mRecyclerView!!, 0, 1)
                    }
                    // If the list can still scroll up, the move is left to it.
                    if (canScrollUp()) {
                        return false
                    }
                    // Example: slop 8, down at 100, now at 110. The difference of 10 exceeds 8, so
                    // the callback is asked; if it returns true, mInitialMotionY becomes 108.
                    val yDiff = y - mInitialDownY
                    if (yDiff > mTouchSlop && !mIsBeingDragged) {
                        if (onInterceptTouchCallBack?.invoke() == true) {
                            mInitialMotionY = mInitialDownY + mTouchSlop
                            mIsBeingDragged = true
                        }
                    }
                }

                MotionEventCompat.ACTION_POINTER_UP -> onPointerUp(event)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mIsBeingDragged = false
                    mActivePointerId = INVALID_POINTER_ID
                }
            }
            // Once dragging is set, later moves keep returning true until UP or CANCEL clears it.
            return mIsBeingDragged
        }

        return false
    }


}
