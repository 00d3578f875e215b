/*
 * Pull-to-refresh frame that, once horizontal-move disabling is on, classifies each gesture as
 * soon as it passes the paging touch slop. A gesture that turns mostly horizontal is locked to
 * dispatchTouchEventSupper for the rest of that gesture. A gesture that turns vertical is locked
 * to the normal pull-to-refresh dispatch. The lock is cleared on down, up and cancel.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class DisableHorizontalMovePtrFrameLayout extends PtrFrameLayout {
    private float downY;
    private float downX;
    private boolean intercepting;
    private boolean directionLocked;
    private int touchSlop;
    private boolean horizontalMoveDisabled;

    public DisableHorizontalMovePtrFrameLayout(Context context) {
        super(context);
    }

    public DisableHorizontalMovePtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableHorizontalMovePtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!horizontalMoveDisabled) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                //重置为空
                intercepting = false;
                directionLocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!directionLocked) {
                    // Until a direction is locked, every move goes through
                    // dispatchTouchEventSupper.
                    intercepting = true;
                    float currentY = event.getY();
                    float currentX = event.getX();
                    float dx = Math.abs(currentX - downX);
                    float dy = Math.abs(currentY - downY);

                    // Equal movement on both axes leaves the gesture undecided. Example: with slop
                    // 16, dx 20 and dy 5 lock horizontal, while dx 5 and dy 20 lock vertical.
                    if (dx != dy) {
                        if (dx > touchSlop && dx > dy) {
                            intercepting = true;
                            directionLocked = true;
                        } else if (dy > touchSlop) {
                            intercepting = false;
                            directionLocked = true;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                //重置所有变量
                intercepting = false;
                directionLocked = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                directionLocked = false;
                break;
        }
        return intercepting ? dispatchTouchEventSupper(event) : super.dispatchTouchEvent(event);
    }

    @Override
    public void disableWhenHorizontalMove(boolean needDisableMove) {
        super.disableWhenHorizontalMove(needDisableMove);
        horizontalMoveDisabled = needDisableMove;
        if (needDisableMove) {
            // The slop is read only when disabling is turned on; while it is off, the field is not
            // consulted.
            touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
        }
    }
}
