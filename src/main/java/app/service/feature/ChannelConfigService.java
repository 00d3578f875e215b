/*
 * Gives access to the channel config stored under "/app/channel/config". The value is read once,
 * when the holder class is first initialized, so it must be put into ServiceManager before the
 * first getChannelConfig call. A missing value stays null and is logged on every call.
 */
package app.service.feature;

import com.obvalia.utils.Logger;

import app.service.ServiceManager;

public class ChannelConfigService {
    public static ChannelConfig getChannelConfig() {
        if (ChannelConfigHolder.config == null) {
            Logger.log("should pronounce service /app/channel/config");
        }
        return ChannelConfigHolder.config;
    }

    public interface ChannelConfig {
        boolean isEnabled();
    }

    private static class ChannelConfigHolder {
        private static final ChannelConfig config = (ChannelConfig) ServiceManager.getValue("/app/channel/config");
    }
}
