/*
 * Fetches a guide card for a gtype from the guide card endpoint. It hands the parsed CommentInfo
 * to a callback, or reports failure.
 */
package com.alvevel.phonics.base.commen;

import com.alvevel.phonics.network.PhonicsApi;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCardLoader {
    public interface Callback{
        void onSuccess(CommentInfo info);
        void onFailure();
    }

    public static void load(String gtype, Callback callback){
        // Sends an empty pushgtype when none is given.
        load(gtype, "", callback);
    }

    public static void load(String gtype, String pushGtype, final Callback callback){
        JSONObject jsb = new JSONObject();
        // A JSONException is ignored, so the request still goes out with whatever keys were added.
        try {
            jsb.put("gtype", gtype);
            jsb.put("pushgtype", pushGtype);
        } catch (JSONException e) {
        }
        PhonicsApi.request("/ugc/daltenix/guidcard/get", jsb, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTaskResult) {
                // Success needs both a successful result and an "ent" object. The "info" object
                // inside may be absent and is still passed to parse. Anything else calls
                // onFailure, and with a null callback nothing is reported.
                if(httpTaskResult.result.success){
                    JSONObject jsonObjectOut = httpTaskResult.result.data.optJSONObject("ent");
                    if (jsonObjectOut != null) {
                        JSONObject jsonObject = jsonObjectOut.optJSONObject("info");
                        CommentInfo guideCard = new CommentInfo();
                        guideCard.parse(jsonObject);
                        if (callback != null) {
                            callback.onSuccess(guideCard);
                            return;
                        }
                    }
                }
                if (callback != null){
                    callback.onFailure();
                }
            }
        });
    }
}
