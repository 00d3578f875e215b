/*
 * Posts a local notification that opens MainActivity when tapped, built either from explicit
 * fields or from a JSON push payload. showFromJson reads the fields and calls showNotification.
 * showNotification fills in defaults for title and content and builds a PendingIntent whose extras
 * depend on whether a route is present. It then hands everything to NotifiHelper. Any exception
 * while building or posting is printed and swallowed.
 */
package com.alvevel.phonics.app

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alvevel.phonics.activity.main.MainActivity
import com.umeng.umzid.R
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.PendingIntentFactory
import sdk.notification.core.helper.NotifiHelper
import org.json.JSONObject

object NotificationHelper {

    fun showNotification(
            title: String?,
            content: String?,
            route: String?,
            messageId: Long,
        callBackParam: String?
    ) {
        val appId = AppController.instance().appId
        val appName = AppController.instance().application.getString(R.string.app_name)
        // A null title falls back to the app name; an empty string is kept as is.
        val notifyTitle = title ?: appName
        try {
            val notifyContent = content ?: "您有新的消息通知"
            val intent: PendingIntent
            // TextUtils.isEmpty treats null and "" alike, so the "" that showFromJson passes for a
            // missing route selects the ActivityType branch.
            if (!TextUtils.isEmpty(route)) {
                val mainIntent = Intent(AppContextHolder.getContext(), MainActivity::class.java)
                // addFlags keeps any existing flags and adds CLEAR_TOP, while the other branch
                // assigns NEW_TASK as the only flag.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val bundle = Bundle()
                bundle.putString("route", route)
                mainIntent.putExtras(bundle)
                mainIntent.putExtra("message_id", messageId)
                mainIntent.putExtra("call_back_param", callBackParam)
                // Request code is messageId truncated to Int, so routed notifications for
                // different messages keep their own extras.
                intent = PendingIntentFactory.create(AppContextHolder.getContext(), messageId.toInt(), mainIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                val mainIntent = Intent(AppContextHolder.getContext(), MainActivity::class.java)
                mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mainIntent.putExtra("ActivityType", 2)
                mainIntent.putExtra("message_id", messageId)
                mainIntent.putExtra("call_back_param", callBackParam)
                intent = PendingIntentFactory.create(AppContextHolder.getContext(), messageId.toInt(), mainIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

            NotifiHelper.showNotification(AppContextHolder.getContext(), null, appId, appName, messageId.toInt(), notifyContent, intent, notifyTitle, notifyContent, true, true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * optString gives "" for missing keys, so route is never null; title is null when "title" is
     * absent or null. content is null when "msg" is absent, and msgid defaults to 0. Failures are
     * swallowed by runCatching.
     */
    fun showFromJson(data: JSONObject) {
        runCatching {
            val title = if (data.isNull("title")) null else data.optString("title")
            // If "msg" exists but has no "content" key, optString yields "" rather than null, so
            // the default text is not used.
            val content = data.optJSONObject("msg")?.optString("content")
            val route = data.optString("route")
            val messageId = data.optLong("msgid")
            // A missing call_back_param becomes "" rather than null.
            val callbackParam = data.optString("call_back_param")

            showNotification(title, content, route, messageId, callbackParam)
        }
    }
}
