/*
 * Adds two paths to the Router singleton when register is called, each bound to a handler that
 * starts its activity. The scan path opens the camera activity with no extras, while the result
 * path carries one value across.
 */
package com.alvevel.phonics.scancard

import android.app.Activity
import com.alvevel.phonics.base.extension.startActivityWithExtras
import module.router.RouteModule
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

class ScanCardRouteRegistrar : RouteModule {
    override fun register() {
        Router.getInstance().addRoute(
            "/scancard/result",
            ScanCardResultRoute(PhScanCardResultActivity::class.java)
        )
        Router.getInstance().addRoute(
            "/scancard/scan",
            ScanWordRoute(PFCameraScanWordActivity::class.java)
        )
    }

    private class ScanWordRoute(activity: Class<PFCameraScanWordActivity>) :
        Router.RouteHandler(activity) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            activity.startActivityWithExtras(PFCameraScanWordActivity::class)
            return true
        }

    }

    private class ScanCardResultRoute(activity: Class<PhScanCardResultActivity>) :
        Router.RouteHandler(activity) {
        override fun handle(activity: Activity, params: RouteParams): Boolean {
            // The word parameter is copied into the extras under the same key; returning true
            // reports the route as handled.
            val word = params.getString("word")
            activity.startActivityWithExtras(PhScanCardResultActivity::class, "word" to word)
            return true
        }
    }

}
