/*
 * Sends a click report with gtype and act to the guide card click endpoint. The response is
 * ignored, so the report never affects the caller.
 */
package com.alvevel.phonics.base.commen;

import com.alvevel.phonics.network.PhonicsApi;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCardStats {

    public static void reportClick(String gtype, int act) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gtype", gtype);
            jsonObject.put("act", act);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the request is still sent.
            e.printStackTrace();
        }
        PhonicsApi.request("/ugc/daltenix/guidcard/click", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTaskResult) {

            }
        });
    }
}
