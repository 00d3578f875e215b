package com.obvalia.utils;

import com.alvevel.phonics.R;

/**
 * Color resource ids the dialogs and view helpers use.
 */
public final class ColorResources {
    public static final int bg_bb = R.color.bg_bb;
    public static final int black = R.color.black;
    public static final int text_color_33 = R.color.text_color_33;
    public static final int white = R.color.white;

    private ColorResources() {
    }
}
