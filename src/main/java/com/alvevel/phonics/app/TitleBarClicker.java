/*
 * Reports a title-bar button click to the server and passes the returned url and message back
 * through TitleBarListener.
 */
package com.alvevel.phonics.app;

import android.text.TextUtils;

import com.alvevel.phonics.network.PhonicsApi;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarClicker {

    public static void reportTitleBarClick(final String btype, final TitleBarListener listener) {

        // The button type is the only request parameter.
        JSONObject param = new JSONObject();
        try {
            param.put("btype", btype);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PhonicsApi.request("/wechat/wechatcourse/phonics/titlebar/click", param, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask resp) {

                String jsonString = resp.result.getMessage();
                String url = null;
                // onUrlReceived fires only on success with an "ent" object. Its url is an empty
                // string, not null, when "ent" has no "url".
                if (resp.result.success) {
                    JSONObject result = resp.result.data;
                    JSONObject object = result.optJSONObject("ent");
                    if (object != null) {
                        url = object.optString("url");
                        if (listener != null) {
                            listener.onUrlReceived(btype, url);
                        }
                    }
                }

                // onResponse fires whenever the message is non-empty, on success or failure, after
                // any onUrlReceived call. A null listener skips both callbacks.
                if (listener != null && !TextUtils.isEmpty(jsonString)) {
                    listener.onResponse(btype, resp.result.getMessage());
                }
            }
        });
    }


    public interface TitleBarListener {
        void onUrlReceived(String btype, String url);
        void onResponse(String btype, String response);
    }

}
