/*
 * Registers a handler for the "/util/open" route that launches another installed app by package
 * name. The name is URL-decoded from the "cmp" parameter, and when the package has no launch
 * intent an app market page is opened instead. init performs the registration, so the route works
 * only after init has run.
 */
package com.alvevel.phonics.aicamera;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import app.media.ScreenUtils2;
import module.router.RouteModule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OpenPackageRoute implements RouteModule {

    private void registerRoute() {
        //这里使用自定义的路由
        Router.getInstance().register("/util/open", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams routeParams) {
                String cmp = null;
                try {
                    cmp = URLDecoder.decode(routeParams.getString("cmp"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                }
                // Returning false reports the route as not handled; every later path returns true,
                // including when starting the activity throws.
                if (TextUtils.isEmpty(cmp)) {
                    return false;
                }


                Intent intent = activity.getPackageManager()
                        .getLaunchIntentForPackage(cmp);
                if (intent != null) {
                    // NEW_TASK starts the target app in its own task rather than on this app's
                    // back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    ScreenUtils2.openAppMarket(activity, cmp);
                }
                return true;
            }
        });
    }

    @Override
    public void init() {
        registerRoute();
    }
}
