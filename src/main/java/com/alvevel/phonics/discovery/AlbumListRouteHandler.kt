/*
 * Opens the discovery detail screen for an album-list route, passing the route's "viewType"
 * integer and defaulting to 0 when it is absent.
 */
package com.alvevel.phonics.discovery

import android.app.Activity
import app.core.route.RouteParams
import infra.kit.route.RouteRegistry

class AlbumListRouteHandler(clazz: Class<DiscoveryDetailActivity>)
    : RouteRegistry.RouteHandler(clazz) {
    override fun handle(activity: Activity, param: RouteParams): Boolean {
        val viewType = param.getInt("viewType", 0)
        DiscoveryDetailActivity.launch(activity, viewType)
        // Returning true reports the route as handled.
        return true
    }
}
