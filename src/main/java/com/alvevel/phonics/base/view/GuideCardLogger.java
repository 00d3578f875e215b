/*
 * Reports a guide card click. It builds a JSON body with the card type and action index and passes
 * it to NetworkConfig.createRequest for a fixed path, then ignores the result.
 */
package com.alvevel.phonics.base.view;

import com.alvevel.phonics.base.bridge.NetworkConfig;

import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCardLogger {
    /**
     * 引导卡点击回传
     * @param type card type
     * @param actIndex action index
     */
    public static void logGuideCardClick(String type, int actIndex) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException only prints its stack trace, and the request is still made with whatever
        // keys were already added.
        try {
            jsonObject.put("gtype", type);
            jsonObject.put("act", actIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConfig.createRequest("/wechat/wechatcourse/phonics/guidcard/click",
                jsonObject, new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) { //do nothing
                    }
                });
    }
}
