package com.obvalia.utils;

import android.widget.TextView;

/**
 * Gives a button press feedback, as ViewRegistry does.
 */
public class ViewStyleManager {
    private static final ViewStyleManager instance = new ViewStyleManager();

    public static ViewStyleManager getInstance() {
        return instance;
    }

    public void applyStyle(TextView view) {
        ViewRegistry.getInstance().register(view);
    }
}
