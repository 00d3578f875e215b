/*
 * Fetches the share config from ServiceManager once, through a holder class that is initialised on
 * first call. A missing config is logged on every call and returned as null.
 */
package com.alvevel.business.share;

import app.service.ServiceManager;

import com.obvalia.utils.Logger;

public class ShareConfigHolder {

    public static ShareConfig getShareConfig() {
        ShareConfig config = ConfigLazy.CONFIG;
        if (config == null) {
            Logger.error("should pronounce service /app/share/config");
        }
        return config;
    }

    private static class ConfigLazy {
        private final static ShareConfig CONFIG = (ShareConfig)
                ServiceManager.getValue("/app/share/config");
    }
}
