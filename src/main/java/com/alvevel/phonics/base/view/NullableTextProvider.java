/*
 * Supplies text on demand, and implementations may return null from getText.
 */
package com.alvevel.phonics.base.view;

import org.jetbrains.annotations.Nullable;

public interface NullableTextProvider {
    @Nullable
    String getText();
}
