/*
 * Holds one flag, force_im, which is loaded asynchronously from a server config request. The flag
 * is exposed as 0 or 1, both directly and as the JSON that the web bridge passes to the page's
 * wakeOpen call.
 */
package com.alvevel.phonics.rtc.bridge;

import com.alvevel.phonics.base.bridge.NetworkConfig;

import app.http.client.ApiClient;
import app.http.client.HttpTask;

import org.json.JSONObject;

public class RtcImConfig {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RtcImConfig instance;
    private boolean forceIm = false;


    public static RtcImConfig getInstance() {
        if (instance == null) {
            synchronized (RtcImConfig.class) {
                if (instance == null) {
                    instance = new RtcImConfig();
                }
            }
        }
        return instance;
    }

    private RtcImConfig() {
    }

    /**
     * Until the response arrives, the flag keeps its previous value, which is false at start. An
     * unsuccessful response, or any exception while reading it such as a missing ent object, sets
     * the flag back to false.
     */
    public void fetchConfig() {
        NetworkConfig.createRequest("/aicourse/ai/robot/im/chat/config", null, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask baseTask) {
                ApiClient.HttpResult dr = baseTask.response;
                if (dr.success) {
                    try {
                        JSONObject data = dr.data;
                        JSONObject entData = data.optJSONObject("ent");
                        boolean forceChat = entData.optBoolean("force_im");
                        forceIm = forceChat;
                    } catch (Exception e) {
                        e.printStackTrace();
                        forceIm = false;
                    }
                } else {
                    forceIm = false;
                }
            }
        });
    }

    public int getForceImFlag() {
        return forceIm ? 1 : 0;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Produces {"force_im":1} or {"force_im":0}.
            json.put("force_im", forceIm ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
