/*
 * Supplies a single URL string, which callers must be ready to find null.
 */
package com.alvevel.phonics.base.contract;

import org.jetbrains.annotations.Nullable;

public interface UrlProvider {
    @Nullable
    String getUrl();
}
