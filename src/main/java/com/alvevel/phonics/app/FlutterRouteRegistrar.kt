package com.alvevel.phonics.app

import com.alvevel.phonics.flutter.PhFlutterActivity
import sdk.module.route.api.RouteModule
import lib.router.core.Router

class FlutterRouteRegistrar : RouteModule {

    override fun registerRoutes() {
        // Every "/flutter" route opens or reuses PhFlutterActivity.
        Router.getInstance().register("/flutter", FlutterRouteHandler(PhFlutterActivity::class.java))
    }

}
