package com.alvevel.phonics.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Intents into the system settings.
 */
object SettingsIntents {
    /**
     * This app's page in the system settings (permissions, notifications, storage). Started from
     * a non-activity context it needs a new task.
     */
    @JvmStatic
    fun settingsIntent(context: Context): Intent {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    @JvmStatic
    fun createAppSettingsIntent(context: Context): Intent {
        return settingsIntent(context)
    }
}
