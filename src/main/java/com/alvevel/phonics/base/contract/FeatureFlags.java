/*
 * Read-only switches for sharing, payment, debugging, caching and ads, each a boolean query.
 */
package com.alvevel.phonics.base.contract;

public interface FeatureFlags {
    boolean isShareEnabled();

    boolean isPayEnabled();

    boolean isDebugEnabled();

    boolean isCacheEnabled();
    boolean isAdEnabled();
}
