/*
 * Carries a page's launch parameters as public fields that parseFrom copies from RouteParams, and
 * it is Serializable.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import app.core.route.RouteParams;

import java.io.Serializable;

public class PageExtras implements Serializable {
    public int mode = 0;
    public long bookId = 0;
    public long productId = 0;
    public int producType = 0;
    public String shareRewardText;
    public int scene = 0;
    public long nodeId = 0;
    public int autoFinish = 0;
    public boolean explain;
    public long date;

    public int recommendLocation;

    public String upgradeVipRoute;

    public String url;

    public String pkgDlgRoute;

    /**
     * Starts as an empty string, and parseFrom passes an empty default for last_url.
     */
    public String lastUrl = "";

    public String guideKey;

    public long taskId;

    /**
     * Overwrites every field from its route key. The keys must match exactly and mix forms such as
     * book_id, nodeid, producType and upgradeVipRoute.
     */
    public void parseFrom(final RouteParams params) {
        explain = params.getBoolean("explain");
        mode = params.getInt("mode");
        bookId = params.getLong("book_id");
        productId = params.getLong("product_id");
        producType = params.getInt("producType");
        shareRewardText = params.getString("sharerewardtext");
        scene = params.getInt("scene");
        nodeId = params.getLong("nodeid");
        autoFinish = params.getInt("auto_finish");
        date = params.getLong("date");

        recommendLocation = params.getInt("recommendlocation");
        upgradeVipRoute = params.getString("upgradeVipRoute");

        url = params.getString("url");

        pkgDlgRoute = params.getString("pkg_dlg_route");
        lastUrl = params.getString("last_url", "");
        guideKey = params.getString("guide_key");
        taskId = params.getLong("task_id");
    }
}
