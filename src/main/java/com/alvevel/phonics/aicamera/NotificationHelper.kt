/*
 * Reports whether the app may post notifications, using NotificationManagerCompat for the given
 * context.
 */
package com.alvevel.phonics.aicamera

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class NotificationHelper {
    companion object {
        @JvmStatic
        fun areNotificationsEnabled(context: Context): Boolean {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
}
