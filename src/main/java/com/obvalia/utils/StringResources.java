package com.obvalia.utils;

/**
 * String ids of the dialogs' default button texts; the values are the app's pinned ids
 * (res/values/public.xml).
 */
public final class StringResources {
    public static final int cancel = 0x7f1100b6;
    public static final int ok = 0x7f1102e2;

    private StringResources() {
    }
}
