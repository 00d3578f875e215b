/*
 * Function object that ignores all its arguments; PermissionRequester installs it as
 * PermissionManager's noopCallback.
 */
package com.alvevel.phonics.app

import android.app.Activity
import com.obvalia.utils.media.PermissionManager

object NoopPermissionCallback : (Activity, Array<out String>, PermissionManager.Callback) -> Unit {

    override fun invoke(activity: Activity, permissions: Array<out String>, callback: PermissionManager.Callback) {}
}
