package com.obvalia.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives registered buttons press feedback: the view dims while a finger is down on it.
 * The touch is not consumed, so clicks still reach the view's listener.
 */
public class ViewRegistry {
    private static final float PRESSED_ALPHA = 0.6f;
    private static final ViewRegistry instance = new ViewRegistry();

    public static ViewRegistry getInstance() {
        return instance;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void register(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
