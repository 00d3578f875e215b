package com.obvalia.utils;

/**
 * View ids of the dialog layouts; the values are the app's pinned ids (res/values/public.xml).
 */
public final class IdResources {
    public static final int common_dlg_close = 2131296519;
    public static final int img_corner_top = 2131296880;
    public static final int tv_content = 2131298104;
    public static final int tv_left = 2131298109;
    public static final int tv_right = 2131298114;

    private IdResources() {
    }
}
