/*
 * Keeps the last logged-in phone number and its area in the app's shared preferences so they can
 * be read back later. saveLoginInfo copies both values from AccountCenter, and the two getters
 * return the stored strings, or null when nothing was stored.
 */
package com.alvevel.phonics.account;

import android.text.TextUtils;

import com.alvevel.phonics.app.AppGlobals;

import app.account.AccountCenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginPhoneCache {

    @NotNull
    private static final String phoneKey = "KEY_SAVE_USER_LOGIN_PHONE";
    @NotNull
    private static final String areaKey = "KEY_SAVE_USER_LOGIN_AREA";
    @NotNull
    public static final LoginPhoneCache INSTANCE = new LoginPhoneCache();

    private LoginPhoneCache() {
    }

    @Nullable
    public final String getCachedArea() {
        return AppGlobals.getSharedPreferences().getString(areaKey, null);
    }

    @Nullable
    public final String getCachedPhone() {
        return AppGlobals.getSharedPreferences().getString(phoneKey, null);
    }

    /**
     * Writes nothing when the account has no phone number. Otherwise area is written too, even
     * when empty or null, and putting a null string in SharedPreferences removes that key. The two
     * values go through separate edits, each applied asynchronously.
     */
    public final void saveLoginInfo() {
        String phoneNumber = AccountCenter.getInstance().getPhone();
        String area = AccountCenter.getInstance().getArea();
        if (!TextUtils.isEmpty(phoneNumber)) {
            AppGlobals.getSharedPreferences().edit().putString(phoneKey, phoneNumber).apply();
            AppGlobals.getSharedPreferences().edit().putString(areaKey, area).apply();
        }
    }
}
