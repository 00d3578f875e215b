/*
 * Loads a server-side config for read and unread bubbles. getConfig posts a fixed config key, and
 * the callback parses the nested JSON text into two BubbleItem objects and then notifies the
 * listener. mTask lets only one request run at a time: while one is pending, further calls return
 * at once. The listener is called only when both items parse; a failed request or bad JSON leaves
 * it silent.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import http.HttpModels;
import http.HttpResponse;

import android.text.TextUtils;

import com.alvevel.business.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BubbleConfig {

    /**
     * Handle of the pending request. It is non-null only while a request is pending, and the
     * callback clears it.
     */
    private HttpResponse mTask;

    public BubbleItem mReadItem;
    public BubbleItem mUnReadItem;

    public static class BubbleItem {
        public String mIcon;
        public String mRoute;

        /**
         * Only the icon decides: an item with a route but an empty icon still reports empty.
         */
        public boolean isNotEmpty() {
            return !TextUtils.isEmpty(mIcon);
        }

        /**
         * optString returns "" for a missing key, so both fields are non-null after parse.
         */
        public void parse(JSONObject jsonObject) {
            mIcon = jsonObject.optString("icon");
            mRoute = jsonObject.optString("route");
        }
    }

    public void getConfig(final OnBubbleConfigListener onBubbleConfigListener) {
        // A second call while a request is pending is dropped, and its listener is never called.
        if (mTask != null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("configkey", "DALTENIX_READBOOKTIPS");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mTask = ServerRequest.post(
                "/ugc/daltenix/common/config/get",
                jsonObject,
                new HttpResponse.TaskListener() {
                    @Override
                    public void onTaskFinish(HttpResponse httpResponse) {
                        // This is cleared before any parsing, so a failed or malformed response
                        // still allows a later retry.
                        mTask = null;

                        HttpModels.HttpResult httpResult = httpResponse.result;
                        if (httpResult.success) {
                            JSONObject ent = httpResult.data.optJSONObject("ent");
                            if (null != ent) {
                                // configtext holds JSON text whose "read" and "unread" values are
                                // parsed again. optString also returns an object's text, so they
                                // can be nested objects or strings of JSON.
                                String configtext = ent.optString("configtext");
                                try {
                                    JSONObject configTextJson = new JSONObject(configtext);
                                    String readstr = configTextJson.optString("read");
                                    // A missing "read" gives "", and new JSONObject("") throws.
                                    // That skips the listener and leaves the earlier items in
                                    // place.
                                    JSONObject readjson = new JSONObject(readstr);
                                    mReadItem = new BubbleItem();
                                    mReadItem.parse(readjson);

                                    String unreadstr = configTextJson.optString("unread");
                                    JSONObject unreadjson = new JSONObject(unreadstr);
                                    mUnReadItem = new BubbleItem();
                                    mUnReadItem.parse(unreadjson);
                                    // This is reached only after both items parsed. A bad "unread"
                                    // value can still leave mReadItem replaced without a callback.
                                    if (null != onBubbleConfigListener) {
                                        onBubbleConfigListener.getBubbleSuc();
                                    }
                                } catch (JSONException ignored) {
                                }
                            }
                        }
                    }
                }
        );
    }

    public interface OnBubbleConfigListener {

        void getBubbleSuc();

    }

}
