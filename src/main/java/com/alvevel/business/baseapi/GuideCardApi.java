/*
 * Requests guide card data from the legacy API and turns the response into a GuideInfo delivered
 * through Callback2. fetch and fetchWithScene both funnel into requestGuide with an empty push
 * gtype, fetch also using scene 0. The listener then calls one of onSuccess or onFailure, never
 * both, and neither when the callback is null.
 */
package com.alvevel.business.baseapi;

import app.net.ApiHost;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCardApi {
    /**
     * 获取动态弹框信息
     */
    public static void fetch(String gtype, Callback2 callback) {
        requestGuide(gtype, "", 0, callback);
    }

    /**
     * 获取动态弹框信息 场景值
     */
    public static void fetchWithScene(String gtype, int scene, Callback2 callback) {
        requestGuide(gtype, "", scene, callback);
    }

    /**
     * 网络请求方法
     */
    public static void requestGuide(String gtype, String pushGtype, int scene, final Callback2 callback) {
        JSONObject params = new JSONObject();
        // A JSONException here is ignored, so the request still goes out with whatever keys were
        // added before it.
        try {
            params.put("gtype", gtype);
            params.put("scene", scene);
            params.put("pushgtype", pushGtype);
        } catch (JSONException e) {
        }

        ApiHost.requestLegacy(
                "/ugc/daltenix/guidcard/get",
                params,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        if (task.response.success) {
                            JSONObject jsonEnt = task.response.data.optJSONObject("ent");
                            if (null != jsonEnt) {
                                // A missing "info" object still counts as success: parse returns
                                // on null and the caller receives a GuideInfo with all fields
                                // unset.
                                JSONObject jsonInfo = jsonEnt.optJSONObject("info");
                                GuideInfo info = new GuideInfo();
                                info.parse(jsonInfo);
                                if (null != callback) {
                                    callback.onSuccess(info);
                                    return;
                                }
                            }
                        }
                        // Reached when the response failed or lacked an "ent" object.
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                });
    }

    public interface Callback2 {
        void onSuccess(GuideInfo params);

        void onFailure();
    }
}
