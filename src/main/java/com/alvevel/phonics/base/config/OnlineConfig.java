package com.alvevel.phonics.base.config;

import com.alvevel.phonics.base.w.OnlineConfigManager;

/** Reads the online config (the server's key/value settings) that OnlineConfigManager keeps. */
public final class OnlineConfig {

    private static final OnlineConfig INSTANCE = new OnlineConfig();

    private OnlineConfig() {
    }

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return OnlineConfigManager.getInstance().getString(key);
    }

    public String getString(String key, String defaultValue) {
        return OnlineConfigManager.getInstance().getStringOrDefault(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return OnlineConfigManager.getInstance().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return OnlineConfigManager.getInstance().getBoolean(key, defaultValue);
    }
}
