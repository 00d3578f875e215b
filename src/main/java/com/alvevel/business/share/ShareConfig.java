package com.alvevel.business.share;

/**
 * Provides the fallback share icon and whether sharing is enabled.
 */
public interface ShareConfig {
    int getDefaultIconResId();
    boolean isShareEnabled();

    /** Whether QQ is listed in the share panel even when it is not installed. */
    default boolean alwaysShowQq() {
        return false;
    }
}
