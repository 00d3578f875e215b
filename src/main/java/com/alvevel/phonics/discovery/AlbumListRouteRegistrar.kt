/*
 * Registers the "/discovery/album/list" path with the shared route registry, so that opening it
 * runs a handler that launches the discovery detail screen.
 */
package com.alvevel.phonics.discovery

import module.router.registrar.RouteModule
import infra.kit.route.RouteRegistry

class AlbumListRouteRegistrar : RouteModule {
    override fun registerRoutes() {
        RouteRegistry.getInstance().register("/discovery/album/list", AlbumListRouteHandler(
            DiscoveryDetailActivity::class.java))
    }
}
