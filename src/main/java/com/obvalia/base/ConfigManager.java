package com.obvalia.base;

/**
 * The app's configuration holder, one per process.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }
}
