/*
 * Lets a debug section draw its views into a supplied LinearLayout.
 */
package com.alvevel.phonics.base.debug.viewmodel;

import android.widget.LinearLayout;

import org.jetbrains.annotations.NotNull;

public interface DebugLayoutRenderer<T> {
    void render(@NotNull LinearLayout root);
}
