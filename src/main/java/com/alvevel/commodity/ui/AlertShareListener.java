/*
 * Adapts a network JSON callback to a BuyCommodityAlert: a successful response is passed straight
 * to the alert's share-card step.
 */
package com.alvevel.commodity.ui;

import com.alvevel.business.share.JsonCallback;

import network.error.NetworkErrorBean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

class AlertShareListener implements JsonCallback {
    final BuyCommodityAlert alert;

    AlertShareListener(BuyCommodityAlert alert) {
        this.alert = alert;
    }

    @Override
    public void onError(@NotNull NetworkErrorBean networkErrorBean) {

    }

    @Override
    public void onJsonResult(@NotNull JSONObject jsonObject) {
        // The alert receives the whole response object, unparsed.
        alert.shareCard(jsonObject);
    }
}
