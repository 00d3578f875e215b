/*
 * Registers the user-module routes with the Router singleton when init is called. One path opens
 * the nickname editor with a request code taken from the route parameters. A patterned path
 * matches with placeholders and reports itself handled without opening anything.
 */
package com.alvevel.phonics.user;

import android.app.Activity;

import com.alvevel.phonics.account.account.ModifyNickNameActivityV2;

import module.router.RouteModule;

import app.core.route.RouteParams;

import com.alvevel.phonics.base.utils.Router;

public class UserRouteInitializer implements RouteModule {
    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Router.getInstance().register("/user/modify/username", new Router.RouteHandler(ModifyNickNameActivityV2.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // request_code is read from the route parameters and passed through to
                // startNickNameEditor.
                int requestCode = params.getInt("request_code");
                ModifyNickNameActivityV2.startNickNameEditor(activity, requestCode);
                return true;
            }
        });
        Router.getInstance().register("/user/:cate/:id", new Router.RouteHandler(ModifyNickNameActivityV2.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // Returning true tells the router this path is handled, even though nothing is
                // opened.
                return true;
            }
        });
    }
}
