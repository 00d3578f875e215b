/*
 * Registers FlutterRouteHandler under the "/flutter" path on the Router singleton, targeting
 * PhFlutterActivity.
 */
package com.alvevel.phonics.app

import com.alvevel.phonics.flutter.PhFlutterActivity
import module.router.registrar.RouteModule
import com.alvevel.phonics.base.utils.Router

class FlutterRouteRegistrar : RouteModule {

    override fun registerRoutes() {
        Router.getInstance().register("/flutter", FlutterRouteHandler(PhFlutterActivity::class.java))
    }

}
