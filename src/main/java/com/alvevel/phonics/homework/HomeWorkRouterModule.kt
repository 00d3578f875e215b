/*
 * Registers two routes with the shared Router when the module is initialised: one opens
 * HomeWorkActivityPh, the other hands a path on to the web route.
 */
package com.alvevel.phonics.homework

import android.app.Activity
import android.text.TextUtils
import com.alvevel.phonics.device.WechatApi
import com.obvalia.utils.toast.ToastUtil
import module.router.RouteModule
import com.alvevel.phonics.base.utils.Router
import app.core.route.RouteParams

class HomeWorkRouterModule : RouteModule {
    class HomeWorkActivityRoute(activityClass: Class<HomeWorkActivityPh>) :
        Router.RouteHandler(activityClass) {
        /**
         * Route parameters are ignored; the activity is always started and the route is reported
         * as handled.
         */
        override fun handle(activity: Activity, param: RouteParams): Boolean {
            HomeWorkActivityPh.start(activity)
            return true
        }
    }

    private fun registerRoutes() {
        Router.getInstance().registerRoute("/phonics/my/product/list", HomeWorkActivityRoute(HomeWorkActivityPh::class.java))
        Router.getInstance().registerRoute("/wechat/router", WebRouteHandler())
    }

    override fun initModule() {
        registerRoutes()
    }

    class WebRouteHandler : Router.RouteHandler() {
        override fun handle(activity: Activity, param: RouteParams): Boolean {
            val path = param.getString("path")
            // Both a non-empty path and an installed WeChat are needed; for path "a/b" the route
            // opened is "/web?url=a/b", with the path inserted as is. Otherwise a toast is shown
            // and false is returned, even when only the path is missing.
            if (!TextUtils.isEmpty(path) && WechatApi.isWechatInstalled(activity)) {
                val url = "/web?url=$path"
                return Router.getInstance().openRoute(activity, url)
            }
            ToastUtil.show("请安装微信app")
            return false
        }
    }
}
