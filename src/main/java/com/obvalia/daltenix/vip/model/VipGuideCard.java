/*
 * Requests the VIP guide card from the server with the gtype daltenix_vip and hands the parsed
 * GuideInfo to a callback. For a non-null callback, each finished request calls onLoaded exactly
 * once: with the parsed info, or with null when the request failed or the response had no ent
 * object.
 */
package com.obvalia.daltenix.vip.model;

import com.alvevel.business.baseapi.GuideInfo;

import app.net.ApiHost;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VipGuideCard {

    public interface GuideCallback {
        void onLoaded(GuideInfo guideInfo);
    }

    public static void fetchGuideCard(final GuideCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gtype", "daltenix_vip");
        } catch (JSONException e) {
        }

        ApiHost.requestLegacy("/ugc/daltenix/guidcard/get", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    JSONObject ent = result.data.optJSONObject("ent");
                    if (ent != null) {
                        JSONObject guideInfo = ent.optJSONObject("info");
                        GuideInfo info = new GuideInfo();
                        info.parse(guideInfo);
                        if (callback != null) {
                            callback.onLoaded(info);
                            // Returning here keeps the null fallback below from firing a second
                            // time after a successful delivery.
                            return;
                        }
                    }
                }

                if (callback != null) {
                    callback.onLoaded(null);
                }
            }
        });
    }
}
