/*
 * Registers three in-app routes with the shared Router when the module manager initialises this
 * module: settings, local picture selection and video playback. Each handler reads its arguments
 * from RouteParams and returns true.
 */
package com.alvevel.phonics.app;

import android.app.Activity;

import cn.cydevex.modules.base.Module;

import com.alvevel.phonics.setting.view.SettingsActivityV2;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.media.video.ui.VideoPlayActivity;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

public class AppRouteModule extends Module {
    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Router.getInstance().register("/app/setting", new Router.RouteHandler(SettingsActivityV2.class) {
            @Override
            public boolean handle(Activity activity, RouteParams parser) {
                // The "code" parameter is passed through to the settings screen.
                SettingsActivityV2.start(activity, parser.getString("code"));
                return true;
            }
        });

        Router.getInstance().register("/app/util/select_picture", new Router.RouteHandler(SelectLocalPicturesActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams parser) {
                // The picker options are read as an object and the request code as an int, so the
                // calling activity gets the picker result in its onActivityResult under that code.
                SelectLocalPicturesActivity.open(activity, parser.getObject("option"), parser.getInt("request_code"));
                return true;
            }
        });

        Router.getInstance().register("/app/play/video", new Router.RouteHandler(VideoPlayActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams parser) {
                // Delegates to AppRouteRegistry's video route and returns true whatever that
                // handler returns.
                new AppRouteRegistry.VideoPlayRoute(VideoPlayActivity.class).handle(activity, parser);
                return true;
            }
        });

    }
}
