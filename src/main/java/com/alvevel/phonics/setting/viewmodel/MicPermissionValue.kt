/*
 * Returns the captured microphone grant unchanged, as resolveState's second check.
 */
package com.alvevel.phonics.setting.viewmodel

internal class MicPermissionValue(private val granted: Boolean) : () -> Boolean {

    override fun invoke(): Boolean = granted
}
