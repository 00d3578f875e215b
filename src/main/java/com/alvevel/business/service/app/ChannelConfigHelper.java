/*
 * Fetches the /app/channel/config ARouter provider, which reports whether the channel is enabled,
 * and caches the lookup in a holder class.
 */
package com.alvevel.business.service.app;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.utils.Logger;

public class ChannelConfigHelper {

    // Resolved once, on first access.
    private static class ConfigHolder {
        private static final IChannelConfig instance = (IChannelConfig) ARouter.getInstance().build("/app/channel/config").navigation();
    }

    public interface IChannelConfig extends IProvider {
        boolean isChannelEnabled();
    }

    public static IChannelConfig getChannelConfig() {
        IChannelConfig service = ConfigHolder.instance;
        // The holder keeps a failed lookup as null, so the error is logged on every call and null
        // is returned.
        if (service == null) {
            Logger.error("should pronounce service /app/channel/config");
        }
        return service;
    }
}
