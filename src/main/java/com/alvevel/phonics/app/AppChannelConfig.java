/*
 * Reports the channel config as disabled: isEnabled always returns false.
 */
package com.alvevel.phonics.app;

import app.service.feature.ChannelConfigService;

public final class AppChannelConfig implements ChannelConfigService.ChannelConfig {

    @Override
    public boolean isEnabled() {
        return false;
    }
}
