/*
 * Registers three path patterns with the shared Router when this route module is initialised. Each
 * handler is built with its target activity class. When a route is handled, the handler opens that
 * screen and returns true.
 */
package com.alvevel.phonics.user.route;

import android.app.Activity;

import com.alvevel.commodity.ui.CommodityBuyListActivity;
import com.alvevel.commodity.ui.CommodityTopicListActivity;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.seaworld.view.SeaWorldActivityPh;

import module.router.RouteModule;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

public class RouteRegistrar implements RouteModule {


    @Override
    public void init() {
        registerRoutes();
    }


    private void registerRoutes() {
        // The ":commodity_id" segment of the pattern is read back through routeParams as a long
        // and passed to the bought-list launcher.
        Router.getInstance().register("/commodity/bought/list/:commodity_id", new Router.RouteHandler(CommodityBuyListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams routeParams) {
                long commodityId = routeParams.getLong("commodity_id");
                CommodityBuyListActivity.Launcher.start(activity, commodityId);
                return true;
            }
        });

        // A fixed path with no parameters, so routeParams is ignored.
        Router.getInstance().register("/commodity/sea/world", new Router.RouteHandler(SeaWorldActivityPh.class) {
            @Override
            public boolean handle(Activity activity, RouteParams routeParams) {
                SeaWorldActivityPh.start(activity);
                return true;
            }
        });

        // Takes nothing from the path; the user id is read from the app-wide AppGlobals object at
        // the moment the route is handled, not when it is registered.
        Router.getInstance().register("/daltenix/achievement", new Router.RouteHandler(CommodityTopicListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams routeParams) {
                CommodityTopicListActivity.launch(activity, AppGlobals.getAppLike().getUserId());
                return true;
            }
        });
    }

}
