/*
 * Registers two reading routes with the shared Router: an entry route that hands all params to the
 * reading screen, and a transfer route that opens a level's detail screen.
 */
package daltenix.api;

import android.app.Activity;
import android.util.Pair;

import com.obvalia.daltenix.perusal.ui.PerusalActivity;
import com.obvalia.daltenix.perusal.ui.PerusalDetailActivity;

import module.router.RouteModule;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

/**
 *  router for perusal
 */

public class PerusalRouter implements RouteModule {

    @Override
    public void init() {
        Router.instance().register("/perusal/entry", new Router.RouteHandler(PerusalActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                PerusalActivity.launchFromParams(activity, params);
                return true;
            }
        });
        Router.instance().register("/perusal/transfer", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                int reading_level = params.getInt("level");
                int sequence = params.getInt("sequence");
                int use_old = params.getInt("use_old");
                // A level of 0 launches nothing but still returns true, so the URL counts as
                // handled.
                if (reading_level == 0) {
                    return true;
                } else {
                    Router.instance().recordRoute(new Pair<>(PerusalDetailActivity.class.getName(), params.getUrl()));
                    // use_old becomes true only when it equals 1, and any other value gives false;
                    // the route is recorded just before this launch.
                    PerusalDetailActivity.launch(activity, reading_level, sequence, use_old == 1);
                    return true;
                }
            }
        });
    }
}
