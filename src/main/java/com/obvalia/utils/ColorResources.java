package com.obvalia.utils;

/**
 * Color resource ids the dialogs and view helpers use; the values are the app's pinned ids
 * (res/values/public.xml).
 */
public final class ColorResources {
    public static final int bg_bb = 0x7f06002f;
    public static final int black = 0x7f060046;
    public static final int text_color_33 = 0x7f060191;
    public static final int white = 0x7f0601d8;

    private ColorResources() {
    }
}
