package com.obvalia.utils;

/**
 * The install's channel and edition.
 */
public class AppInfo {
    private final String channel;
    private final boolean schoolEdition;

    public AppInfo(String channel) {
        this(channel, false);
    }

    public AppInfo(String channel, boolean schoolEdition) {
        this.channel = channel == null ? "" : channel;
        this.schoolEdition = schoolEdition;
    }

    public String getChannel() {
        return channel;
    }

    public String channel() {
        return channel;
    }

    public String packageChannel() {
        return channel;
    }

    public boolean isSchoolEdition() {
        return schoolEdition;
    }
}
