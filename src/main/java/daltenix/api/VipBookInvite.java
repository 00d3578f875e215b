/*
 * Asks the server to record an invite for a VIP book and hands the returned card, button and tips
 * texts, plus the unlock flag, to the caller.
 */
package daltenix.api;

import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.net.ApiHost;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBookInvite {
    public static void sendVipBookInvite(long bookId, final InviteInfoCallback callback) {
        JSONObject postData = new JSONObject();
        try {
            // A JSONException here is ignored, and the request is still sent with whatever the
            // body holds.
            postData.put("bookid", bookId);
        } catch (JSONException ignored) {

        }

        ApiHost.requestLegacy("/ugc/daltenix/vipbook/invite/set", postData, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                HttpManager.HttpResult result = httpTask.response;
                // The callback runs only on a successful response whose data has an ent object, so
                // failures produce no call; missing text fields arrive as empty strings through
                // optString.
                if (result.success) {
                    JSONObject ent = result.data.optJSONObject("ent");
                    if (ent != null && callback != null) {
                        callback.onInviteInfo(ent.optString("cardtext"), ent.optString("buttontext"), ent.optString("tipstext"), ent.optBoolean("unlock"));
                    }
                }
            }
        });

    }

    public interface InviteInfoCallback {
        void onInviteInfo(String unlockTitle, String buttonText, String tipsText, boolean unlock);
    }
}
