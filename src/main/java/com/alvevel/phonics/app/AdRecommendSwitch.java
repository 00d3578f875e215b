/*
 * Stores an on/off flag for advertising recommendation in the app's shared preferences, defaulting
 * to on when the key has never been written. toggleAdRecommend reads the current value and writes
 * the opposite. apply updates the in-memory preferences at once and writes to disk in the
 * background.
 */
package com.alvevel.phonics.app;

import org.jetbrains.annotations.NotNull;

public final class AdRecommendSwitch {
    
    @NotNull
    public static final AdRecommendSwitch INSTANCE = new AdRecommendSwitch();
    
    private AdRecommendSwitch() {}
    
    public final boolean isAdRecommendEnabled() {
        return AppGlobals.getSharedPreferences().getBoolean("advertise_recommend_switch", true);
    }
    
    private final void enableAdRecommend() {
        AppGlobals.getSharedPreferences().edit().putBoolean("advertise_recommend_switch", true).apply();
    }
    
    private final void disableAdRecommend() {
        AppGlobals.getSharedPreferences().edit().putBoolean("advertise_recommend_switch", false).apply();
    }
    
    public final void toggleAdRecommend() {
        boolean enabled = isAdRecommendEnabled();
        if (enabled) {
            disableAdRecommend();
        } else {
            enableAdRecommend();
        }
    }
}
