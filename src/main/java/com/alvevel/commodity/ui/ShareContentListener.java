/*
 * Handles the reply to the share-text request. It reads the title, description, link and thumbnail
 * URL from the "ent" object. If a thumbnail URL is present, it is loaded and ThumbnailCallback
 * continues the share; otherwise doShare runs without an image. A failed response or a missing
 * "ent" object ends the flow, and the share callback is never called.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.text.TextUtils;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import app.analytics.ShareConfig;

import org.json.JSONObject;

class ShareContentListener implements HttpTask.Listener {

    final Activity activity;
    final ShareConfig.ShareChannel channel;
    final WebUtils2.ShareCallback callback;

    ShareContentListener(Activity activity, ShareConfig.ShareChannel channel, WebUtils2.ShareCallback callback) {
        this.activity = activity;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onTaskFinish(HttpTask taskResult) {
        ApiClient.HttpResult response = taskResult.response;
        // Both a success flag and a non-null data object are required before anything is read.
        if (response.success && response.data != null) {
            JSONObject entObj = response.data.optJSONObject("ent");
            if (entObj != null) {
                // Missing fields default to empty strings, so doShare always receives non-null
                // text.
                String title = entObj.optString("sharetitle", "");
                String describe = entObj.optString("sharedescription", "");
                String url = entObj.optString("shareurl", "");
                String imgUrl = entObj.optString("sharethumbnailurl", "");
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The listener passes itself as owner, so ThumbnailCallback can reuse this
                    // activity, channel and callback.
                    AppInstanceHolder.getInstance().getImageLoader().loadOriginal(imgUrl,
                            new ThumbnailCallback(this, title, describe, url, imgUrl));
                } else {
                    //不分享图片。
                    AchievementBoxHelper.doShare(activity, channel, title, describe, url,
                            null, null, callback);
                }
            }
        }
    }
}
