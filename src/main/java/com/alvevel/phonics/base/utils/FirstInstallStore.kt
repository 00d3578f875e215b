/*
 * Persists per-key first-install flags and ints in the shared preferences from HandlerHolder. Each
 * value is stored under the key prefixed "com.alvevel.phonics_first_install_".
 */
package com.alvevel.phonics.base.utils

import com.alvevel.phonics.base.HandlerHolder

object FirstInstallStore {
    /**
     * 是否第一次安装
     */
    @JvmStatic
    fun isFirstInstall(key: String): Boolean {
        val sharedPreferences = HandlerHolder.getInstance().sharedPreferences
        // Stays true until setFirstInstallFlag stores false for the same key.
        return sharedPreferences.getBoolean("com.alvevel.phonics_first_install_$key", true)
    }

    @JvmStatic
    fun getFirstInstallValue(key: String, defaultValue: Int): Int {
        val sharedPreferences = HandlerHolder.getInstance().sharedPreferences
        // Booleans and ints share one key space, and reading a key that was written with the other
        // type fails, so use one type per key.
        return sharedPreferences.getInt("com.alvevel.phonics_first_install_$key", defaultValue)
    }

    @JvmStatic
    fun setFirstInstallValue(key: String, value: Int) {
        val sharedPreferences = HandlerHolder.getInstance().sharedPreferences
        val edit = sharedPreferences.edit()
        edit.putInt("com.alvevel.phonics_first_install_$key", value)
        // apply updates memory at once and writes to disk in the background.
        edit.apply()
    }

    @JvmStatic
    fun setFirstInstallFlag(key: String, value: Boolean){
        val sharedPreferences = HandlerHolder.getInstance().sharedPreferences
        val edit = sharedPreferences.edit()
        edit.putBoolean("com.alvevel.phonics_first_install_$key", value)
        edit.apply()
    }
}
