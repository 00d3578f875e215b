package com.obvalia.utils;

import com.alvevel.phonics.R;

/**
 * String ids of the dialogs' default button texts.
 */
public final class StringResources {
    public static final int cancel = R.string.cancel;
    public static final int ok = R.string.ok;

    private StringResources() {
    }
}
