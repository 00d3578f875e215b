/*
 * Reports whether the camera row should show state 0. This happens only when camera permission is
 * denied and the camera row's stored tap flag is still unset.
 */
package com.alvevel.phonics.setting.viewmodel

import android.preference.PreferenceManager

import com.alvevel.phonics.base.AppContextHolder2

internal class CameraPermissionCheck(private val granted: Boolean) : () -> Boolean {

    override fun invoke(): Boolean {
        if (granted) return false
        val pref = PreferenceManager.getDefaultSharedPreferences(AppContextHolder2.getApplication())
        val sp = pref.getBoolean("cameraPermissionSharedPreferences", false)
        return !sp
    }
}
