package com.obvalia.utils;

import com.alvevel.phonics.R;

/**
 * Layouts of the shared dialogs.
 */
public final class DialogLayoutResources {
    public static final int by_dialog = R.layout.by_dialog;

    private DialogLayoutResources() {
    }
}
