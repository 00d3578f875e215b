package com.obvalia.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.utils.AccountManager;

/**
 * The app's install channel and its own preferences file (flags such as "has_concerned_moments").
 * The channel is the one stored under "channel" (set by the installer's config), else "official".
 */
public class ChannelInfo implements AccountManager.ChannelSource {
    private static final String PREFS = "app_channel_info";
    private static final String KEY_CHANNEL = "channel";
    private static final String DEFAULT_CHANNEL = "official";

    private final Context context;

    public ChannelInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getChannel() {
        return getPreferences().getString(KEY_CHANNEL, DEFAULT_CHANNEL);
    }

}
