/*
 * Handles the "/flutter" route. It decodes the url parameter and opens PhFlutterActivity on the
 * cached Flutter engine when that activity is not already on top, putting the url in the launch
 * intent's "route" extra. It then hands the url to Flutter over the method channel, in a call
 * posted to the main thread.
 */
package com.alvevel.phonics.app

import android.app.Activity
import app.analytics.AppLifecycleMonitor
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.flutter.MethodChannelWrapper
import com.alvevel.phonics.flutter.PhFlutterActivity
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import io.flutter.embedding.android.FlutterFragmentActivity
import java.net.URLDecoder

class FlutterRouteHandler(activityClass: Class<PhFlutterActivity>) : Router.RouteHandler(activityClass) {

    override fun handle(activity: Activity, param: RouteParams): Boolean {
        // The url arrives URL-encoded, so "%2Fhome" becomes "/home" before use.
        val url = URLDecoder.decode(param.getString("url"), "UTF-8")


        if (AppLifecycleMonitor.getInstance().topActivity !is PhFlutterActivity) {
            val intent = FlutterFragmentActivity.withCachedEngine(FlutterEngineManager.getCachedEngineId()).build(activity)
            intent.putExtra("route", url)
            intent.setClass(activity, PhFlutterActivity::class.java)
            activity.startActivity(intent)
        }

        // Posting with zero delay runs the channel call after handle returns and the start request
        // has been issued, not inline.
        AppGlobals.getMainHandler().postDelayed({
            sendRoute(url)
        }, 0)

        return true
    }

    private fun sendRoute(url: String) {
        MethodChannelWrapper.instance.routeToFlutter(url)
    }
}
