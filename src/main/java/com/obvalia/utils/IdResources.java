package com.obvalia.utils;

import com.alvevel.phonics.R;

/**
 * View ids of the dialog layouts.
 */
public final class IdResources {
    public static final int common_dlg_close = R.id.common_dlg_close;
    public static final int img_corner_top = R.id.img_corner_top;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_left = R.id.tv_left;
    public static final int tv_right = R.id.tv_right;

    private IdResources() {
    }
}
