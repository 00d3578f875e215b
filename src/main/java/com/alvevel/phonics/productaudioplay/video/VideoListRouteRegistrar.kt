package com.alvevel.phonics.productaudioplay.video

import android.app.Activity
import app.core.route.RouteParams
import infra.kit.route.RouteRegistry
import module.router.registrar.RouteModule

/** "/video/list/<albumId>?title=" (AlbumVideoListActivityPh.openVideoListRoute) opens the album's video grid. */
class VideoListRouteRegistrar : RouteModule {
    override fun registerRoutes() {
        RouteRegistry.getInstance().register("/video/list/:album_id", object : RouteRegistry.RouteHandler(AlbumVideoListActivityPh::class.java) {
            override fun handle(activity: Activity, param: RouteParams): Boolean {
                AlbumVideoListActivityPh.launch(activity, param.getLong("album_id"), param.getString("title"))
                return true
            }
        })
    }
}
