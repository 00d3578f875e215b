package com.obvalia.utils;

import com.alvevel.phonics.R;

/**
 * Button backgrounds of the shared dialogs.
 */
public final class DrawableResources {
    public static final int bg_orange_stroke_corner_24 = R.drawable.bg_orange_stroke_corner_24;
    public static final int bg_f0_stroke_corner_24 = R.drawable.bg_f0_stroke_corner_24;

    private DrawableResources() {
    }
}
