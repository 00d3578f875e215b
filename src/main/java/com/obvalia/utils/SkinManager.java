package com.obvalia.utils;

import android.widget.ImageView;

/**
 * Gives a button press feedback, as ViewRegistry does.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    public void applyTheme(ImageView view) {
        ViewRegistry.getInstance().register(view);
    }
}
