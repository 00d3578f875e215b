/*
 * Registers two routes with the shared Router when register() is called. One opens a commodity's
 * purchase list using an id taken from the path; the other opens poster making with an object
 * passed in the route parameters. Each handler starts its activity and returns true.
 */
package app.commodity;

import android.app.Activity;

import com.alvevel.commodity.poster.MakePosterActivity;
import com.alvevel.commodity.ui.CommodityBuyListActivity;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import module.router.RouteModule;

public class CommodityModule implements RouteModule {
    private void registerRoutes() {
        // 购买清单
        Router.getInstance().addRoute("/commodity/bought/list/:commodity_id", new Router.RouteHandler(CommodityBuyListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams matchResult) {
                // Read as a long from the :commodity_id placeholder, so /commodity/bought/list/42
                // starts the list for commodity 42.
                long commodityId = matchResult.getLong("commodity_id");
                CommodityBuyListActivity.Launcher.start(activity, commodityId);
                return true;
            }
        });

        // 制作海报
        Router.getInstance().addRoute("/commodity/poster/make", new Router.RouteHandler(MakePosterActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams matchResult) {
                // The cast requires "extra_share" to be a MakePosterActivity.ShareInfo2, otherwise
                // a ClassCastException is thrown; a null value passes the cast.
                MakePosterActivity.launch(activity, (MakePosterActivity.ShareInfo2) matchResult.getObject("extra_share"));
                return true;
            }
        });
    }

    @Override
    public void register() {
        this.registerRoutes();
    }
}
