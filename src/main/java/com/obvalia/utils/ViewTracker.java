package com.obvalia.utils;

import android.view.View;

/**
 * Gives a button press feedback, as ViewRegistry does.
 */
public class ViewTracker {
    private static final ViewTracker instance = new ViewTracker();

    public static ViewTracker getInstance() {
        return instance;
    }

    public void track(View view) {
        ViewRegistry.getInstance().register(view);
    }
}
