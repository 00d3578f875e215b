package com.alvevel.phonics.base.utils

import android.preference.PreferenceManager
import com.alvevel.phonics.base.AppContextHolder

/**
 * Small values in the app's default preferences (the same file BaseGlobals.getPreferences() reads).
 */
object PrefsUtil {
    private val prefs
        get() = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.app)

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int {
        return prefs.getInt(key, defValue)
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
