package com.alvevel.business.share;

/**
 * Provides the fallback share icon and whether sharing is enabled.
 */
public interface ShareConfig {
    int getDefaultIconResId();
    boolean isShareEnabled();
}
