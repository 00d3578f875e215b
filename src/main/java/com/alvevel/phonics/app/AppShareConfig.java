/*
 * Supplies a fixed resource ID for the default share icon and reports sharing as disabled.
 */
package com.alvevel.phonics.app;

import com.alvevel.business.share.ShareConfig;

public final class AppShareConfig implements ShareConfig {
    @Override
    public int getDefaultIconResId() {
        return 2131623936;
    }

    @Override
    public boolean isShareEnabled() {
        return false;
    }
}
