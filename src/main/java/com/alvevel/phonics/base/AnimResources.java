package com.alvevel.phonics.base;

import com.alvevel.phonics.R;

/**
 * Animation styles of the base layer's dialogs.
 */
public final class AnimResources {
    public static final int sharedialogAnim = R.style.sharedialogAnim;
}
