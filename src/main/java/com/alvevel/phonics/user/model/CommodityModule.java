/*
 * Module whose load registers three router paths, each bound to an activity class. One is a bought
 * list keyed by a commodity id taken from the path, one is the sea world screen, and one is an
 * achievement topic list for the current account. Each handler opens its screen and returns true,
 * so the route counts as handled.
 */
package com.alvevel.phonics.user.model;

import app.core.route.RouteParams;

import account.Account;

import android.app.Activity;

import com.alvevel.commodity.ui.CommodityBuyListActivity;
import com.alvevel.commodity.ui.CommodityTopicListActivity;
import com.alvevel.phonics.seaworld.view.SeaWorldActivityPh;

import module.Module;

import org.jetbrains.annotations.Nullable;

import com.alvevel.phonics.base.utils.Router;

public class CommodityModule implements Module {
    @Nullable
    public static final String SEA_WORLD_PATH = "/commodity/sea/world";

    @Override
    public void load() {
        registerListener();
    }

    private void registerListener() {
        Router.getInstance().register("/commodity/bought/list/:commodity_id", new Router.Route(CommodityBuyListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // Reads the :commodity_id segment of the matched path as a long.
                long commodityId = params.getLong("commodity_id");
                CommodityBuyListActivity.Companion.open(activity, commodityId);
                return true;
            }
        });
        Router.getInstance().register(SEA_WORLD_PATH, new Router.Route(SeaWorldActivityPh.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                SeaWorldActivityPh.open(activity);
                return true;
            }
        });
        Router.getInstance().register("/daltenix/achievement", new Router.Route(CommodityTopicListActivity.class) {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // The account id is read when the route fires, not when it is registered, so it
                // follows the account that is current at that moment.
                CommodityTopicListActivity.open(activity, Account.get().getId());
                return true;
            }
        });
    }

}
