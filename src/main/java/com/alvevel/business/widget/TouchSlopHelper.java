/*
 * Classifies one touch sequence as either a tap or a moved gesture, using the system touch slop.
 * Down records the raw position and resets the moved flag. The first move beyond the slop on
 * either axis reports a cancel. Up reports a tap only if the finger never left the slop, and an
 * ACTION_CANCEL always reports a cancel.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class TouchSlopHelper {

    private final float touchSlop;

    private final TouchListener listener;

    private float downX, downY;
    private boolean moved;

    public TouchSlopHelper(Context context, TouchListener listener) {
        this.listener = listener;
        // The scaled slop is in pixels for the device density, matching the raw event coordinates.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the view moving during the gesture does not
                // count as finger movement.
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                if (listener != null) {
                    listener.onDown(event);
                }

                break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX(), y = event.getRawY();
                // Each axis is tested on its own; with a slop of 8, a move of dx 5 and dy 9 counts
                // as moved.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    // Reports the cancel only on the first crossing; later moves just keep moved
                    // true.
                    if (!moved && listener != null) {
                        listener.onGestureCancel(event);
                    }
                    moved = true;
                }

                break;
            }
            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) {
                    listener.onTap(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Fires even if a cancel was already sent for movement, so a listener can receive
                // onGestureCancel twice in one gesture.
                if (listener != null) {
                    listener.onGestureCancel(event);
                }
                break;
        }

        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }


    public interface TouchListener {
        void onDown(MotionEvent event);

        void onTap(MotionEvent event);

        void onGestureCancel(MotionEvent event);
    }
}
