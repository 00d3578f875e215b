package com.alvevel.phonics.discovery

import core.app.module.route.RouteModule
import infra.kit.route.RouteRegistry

class AlbumListRouteRegistrar : RouteModule {
    override fun registerRoutes() {
        // Requests for this path go to AlbumListRouteHandler, which opens DiscoveryDetailActivity.
        RouteRegistry.getInstance().register("/discovery/album/list", AlbumListRouteHandler(
            DiscoveryDetailActivity::class.java))
    }
}
