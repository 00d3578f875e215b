/*
 * Returns the captured camera grant unchanged, as resolveState's second check.
 */
package com.alvevel.phonics.setting.viewmodel

internal class CameraPermissionValue(private val granted: Boolean) : () -> Boolean {

    override fun invoke(): Boolean = granted
}
