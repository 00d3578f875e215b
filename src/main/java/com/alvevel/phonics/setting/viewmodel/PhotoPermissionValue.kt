/*
 * Returns the captured photo grant unchanged, as resolveState's second check.
 */
package com.alvevel.phonics.setting.viewmodel

internal class PhotoPermissionValue(private val granted: Boolean) : () -> Boolean {

    override fun invoke(): Boolean = granted
}
