package com.obvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences.
 */
public class PrefsProvider {
    private final Context context;

    public PrefsProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
