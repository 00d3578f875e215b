package com.obvalia.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, for code that has no context at hand.
 */
public class AppPreferences {
    private static final AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return instance.getPreferences().getBoolean(key, defValue);
    }
}
