/*
 * Registers two talent-show routes with the Router singleton; each handler starts its activity for
 * a result using the request_code route parameter and reports the route as handled. Both handlers
 * are built with their activity class and check no parameter.
 */
package daltenix.api;

import android.app.Activity;

import com.obvalia.daltenix.talentshow.ui.EnrollTalentShowActivity;
import com.obvalia.daltenix.talentshow.ui.TalentShowEnrollActivity;

import module.router.RouteModule;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

public class TalentShowRouteModule implements RouteModule {
    @Override
    public void register() {
        registerTalentShowRoutes();
    }

    private void registerTalentShowRoutes() {
        Router.getInstance().addRoute("/talentshow/enrolled/list", new Router.RouteHandler(TalentShowEnrollActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams segments) {
                // request_code is read as an int and passed through unchanged.
                TalentShowEnrollActivity.startForResult(activity, segments.getInt("request_code"));
                return true;
            }
        });

        Router.getInstance().addRoute("/talentshow/enroll", new Router.RouteHandler(EnrollTalentShowActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams segments) {
                EnrollTalentShowActivity.startForResult(activity, segments.getInt("request_code"));
                return true;
            }
        });
    }
}
