/*
 * Registers four path handlers with the shared router when the module is loaded: three creation
 * paths that hand the raw route params to their creation screens, and one detail path that needs a
 * podcast id. Each handler returns whether it handled the navigation.
 */
package com.alvevel.phonics.moments;

import android.app.Activity;
import android.util.Pair;

import com.alvevel.phonics.moments.honor.DupCreateActivityPh;
import com.alvevel.phonics.moments.honor.PodcastCreateActivityPh;
import com.alvevel.phonics.moments.honor.PodcastDetailActivityPh;

import module.router.RouteModule;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

public class MomentRouteRegistrar implements RouteModule {
    @Override
    public void load() {
        registerRoutes();
    }

    private void registerRoutes() {
        // The three creation handlers pass params through unchanged and always return true,
        // whatever the params contain.
        Router.getRouter().register("/im/moment/create/video", new Router.RouteHandler(PodcastCreateActivityPh.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                PodcastCreateActivityPh.start(activity, params);
                return true;
            }
        });
        Router.getRouter().register("/im/moment/create/dup", new Router.RouteHandler(DupCreateActivityPh.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                DupCreateActivityPh.Companion.launch(activity, params);
                return true;
            }
        });
        Router.getRouter().register("/im/moment/create/picture_text", new Router.RouteHandler(MomentCreateActivityPh.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                MomentCreateActivityPh.startCreateWithParam(activity, params);
                return true;
            }
        });
        Router.getRouter().register("/im/momont/detail/:podcast_id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // A podcast_id of 0 makes the handler return false without opening anything, e.g.
                // a path ending in /0.
                long podcastId = params.getLong("podcast_id");
                if (podcastId == 0) {
                    return false;
                }
                // The full route data is stored, keyed by the detail screen's class name, before
                // that screen starts.
                Router.getRouter().addPageParams(new Pair<>(PodcastDetailActivityPh.class.getName(), params.getData()));
                PodcastDetailActivityPh.start(activity, podcastId);
                return true;
            }
        });
    }
}
