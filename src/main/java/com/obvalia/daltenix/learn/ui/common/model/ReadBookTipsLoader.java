/*
 * Requests the read-book tips config with at most one request in flight. It parses the config's
 * read and unread entries into TipInfo objects and notifies the caller when both are ready.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import android.text.TextUtils;

import app.net.ApiHost;
import app.http.client.ApiClient;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the "read" and "unread" tips from the DALTENIX_READBOOKTIPS config; both fields stay
 * null until a response parses.
 */
public class ReadBookTipsLoader {


    public TipInfo tipsRead;
    public TipInfo tipsUnread;

    public interface TipsCallback {
        void onTipsReady();
    }

    // 并发请求
    private HttpTask request;

    /**
     * A call made while a request is pending returns at once and never invokes its callback, so
     * only the caller that started the request hears of the result.
     */
    public void load(final TipsCallback callback) {
        if (request != null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("configkey", "DALTENIX_READBOOKTIPS");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = ApiHost.requestLegacy("/ugc/daltenix/common/config/get",
                jsonObject,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // Cleared first so that a later load can start even if parsing fails.
                        request = null;
                        ApiClient.HttpResult res = task.response;
                        // A failed response leaves the tips untouched and never calls back.
                        if (res.success) {
                            JSONObject data = res.data.optJSONObject("ent");
                            if (data != null) {
                                // configtext is a JSON string whose read and unread values are
                                // themselves JSON strings, so each is parsed again.
                                final String configText = data.optString("configtext");
                                try {
                                    JSONObject o = new JSONObject(configText);
                                    String read = o.optString("read");
                                    JSONObject readObj = new JSONObject(read);
                                    tipsRead = new TipInfo();
                                    tipsRead.parse(readObj);

                                    String unread = o.optString("unread");
                                    JSONObject unreadObj = new JSONObject(unread);
                                    tipsUnread = new TipInfo();
                                    tipsUnread.parse(unreadObj);

                                    // Runs only when both tips parse. A JSON error skips it, and
                                    // tipsRead may already be set when the unread entry fails.
                                    if (callback != null) {
                                        callback.onTipsReady();
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }
                    }
                });

    }

    public static class TipInfo {
        public String icon;
        public String route;

        public boolean hasIcon() {
            return !TextUtils.isEmpty(icon);
        }

        /**
         * Missing keys give empty strings, so hasIcon is false when icon is absent.
         */
        public void parse(JSONObject o) {
            icon = o.optString("icon");
            route = o.optString("route");
        }
    }

}
