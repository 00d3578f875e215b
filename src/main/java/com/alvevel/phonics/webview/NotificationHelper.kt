/*
 * Builds a plain notification on a fixed channel and checks whether a given service class is
 * running. buildNotification registers the channel on Android O and later before building, so the
 * builder's channel id names an existing channel. isServiceRunning reads the running-services list
 * through the context from AppContextHolder.
 */
package com.alvevel.phonics.webview

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.obvalia.utils.AppContextHolder

object NotificationHelper {

    private val channelId: String
    private val channelName: String
    private val fullscreenAction: String
    private val popupAction: String

    /**
     * Runs once, on first access of the object, and fixes the channel id and name used by every
     * notification this object builds.
     */
    init {
        System.currentTimeMillis()
        fullscreenAction = "ACTION_CURRENT_FULLSCREEN"
        popupAction = "ACTION_SHOW_POPUP_ALWAYS"
        channelId = "TextNotifyID"
        channelName = "Text"
    }

    fun buildNotification(context: Context, title: String): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // IMPORTANCE_NONE keeps this channel's notifications out of the shade. Re-creating a
            // channel with the same id on each call updates the existing channel rather than
            // adding another.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(channel)
        }
        val mBuilder = NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(title)
                .setSmallIcon(2131623936)
                .setTicker(title)
                .build()
        return mBuilder

    }

    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        // A missing or non-ActivityManager service makes the check answer false rather than throw.
        val activityManager = AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return false
        // Int.MAX_VALUE asks for the whole list. On recent Android versions this call only reports
        // the caller's own services.
        val services = activityManager.getRunningServices(Int.MAX_VALUE)
        // Matches on the fully qualified class name.
        return services.any { TextUtils.equals(serviceClass.name, it.service.className) }
    }
}
