/*
 * Handles capability service callbacks for the app. An action routes to the video player with the
 * given path, and createIntent builds the pending intent that brings back the main activity. Open,
 * close and count events are ignored.
 */
package com.alvevel.phonics.app

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.alvevel.phonics.activity.main.MainActivity
import com.obvalia.utils.PendingIntentFactory
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import app.service.feature.CapabilityService
import org.json.JSONObject

/**
 * 能力服务回调的 App 侧实现
 * */
public class AppRouteHandler : CapabilityService.CapabilityCallback {
    override fun onOpen(activity: Activity?, jsonObject: JSONObject?) {
    }

    /**
     * The path is passed unchanged, null included, as the "path" route parameter.
     */
    override fun onAction(activity: Activity?, path: String?) {
        Router.getInstance().route(
            activity,
            "/app/play/video",
            RouteParams().apply { put("path", path) }
        )
    }

    override fun onClose() {
    }

    override fun createIntent(context: Context?): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing MainActivity, so that activity comes
        // to the front instead of a new one stacking on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Request code 5 and FLAG_UPDATE_CURRENT are handed to PendingIntentFactory. Under
        // platform rules, an equal intent with the same code updates an existing pending intent
        // rather than adding a second one.
        return PendingIntentFactory.getActivity(
            context,
            5, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun onCount(context: Context?, count: Long) {
    }

}
