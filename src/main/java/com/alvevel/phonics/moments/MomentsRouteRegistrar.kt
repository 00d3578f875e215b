/*
 * Registers moments-related paths with the shared Router when the route module's load is called,
 * mapping each path to a small handler that opens one screen. The handlers are nested classes, and
 * each one returns true after starting its screen. They ignore the route parameters, except the
 * activity id that is read from the path placeholder.
 */
package com.alvevel.phonics.moments

import android.app.Activity
import com.alvevel.phonics.growup.view.GrowupActivityPh
import com.alvevel.phonics.moments.honor.MyMomentsActivityPh
import module.router.RouteModule
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

class MomentsRouteRegistrar : RouteModule {

  override fun load() {
    registerRoutes()
  }

  private fun registerRoutes() {
    Router.getInstance().register("/honor/list", GrowupActivityRoute(GrowupActivityPh::class.java))
    Router.getInstance().register("/im/moment/mine", MyMomentsActivityRoute(MyMomentsActivityPh::class.java))

    Router.getInstance().register("/honor/list", GrowupActivityRoute(GrowupActivityPh::class.java))
    // The :activity_id segment is the placeholder that MomentsActivityRoute reads back from
    // RouteParams.
    Router.getInstance().register("/im/moment/activity/:activity_id", MomentsActivityRoute(MomentsActivityPh::class.java))
    Router.getInstance().register("/im/moment/mine", MyMomentsActivityRoute(MyMomentsActivityPh::class.java))
  }

  class GrowupActivityRoute(cls: Class<GrowupActivityPh>) : Router.RouteHandler(cls) {

    override fun handle(activity: Activity, params: RouteParams): Boolean {
      GrowupActivityPh.start(activity)
      return true
    }
  }

  class MyMomentsActivityRoute(cls: Class<MyMomentsActivityPh>) : Router.RouteHandler(cls) {

    override fun handle(activity: Activity, params: RouteParams): Boolean {
      MyMomentsActivityPh.start(activity)
      return true
    }
  }

  class MomentsActivityRoute(cls: Class<MomentsActivityPh>) : Router.RouteHandler(cls) {

    override fun handle(activity: Activity, params: RouteParams): Boolean {
      // Falls back to 0 when RouteParams has no activity_id value.
      MomentsActivityPh.start(activity, params.getInt("activity_id", 0))
      return true
    }
  }

}
