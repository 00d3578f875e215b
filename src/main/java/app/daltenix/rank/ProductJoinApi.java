/*
 * Two static calls that report results through callback interfaces. joinProduct sends the uid and
 * product id and maps the response's success flag to onSuccess or onFailure. checkJoinStatus sends
 * an empty body, reads the ent object, and either calls onEnded or passes the end time in
 * milliseconds. A null callback is skipped in every branch.
 */
package app.daltenix.rank;

import app.http.client.HttpTask;
import app.net.ApiHost;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductJoinApi {

    public static void joinProduct(long uid, long productId, final JoinCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("productid", productId);
        } catch (JSONException e) {
            // If the body cannot be built, no request is sent and neither callback is called.
            return;
        }

        ApiHost.requestLegacy("/ugc/daltenix/product/show/uid/join", object, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask pTask) {
                if (pTask.response.success) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    public static void checkJoinStatus(final EndTimeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        ApiHost.requestLegacy("/ugc/daltenix/product/show/isjoin", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask pTask) {
                if (pTask.response.success) {
                    // When the request fails or ent is missing, no callback fires, so the caller
                    // gets no signal in those cases.
                    JSONObject object = pTask.response.data.optJSONObject("ent");
                    if (object != null) {
                        boolean status = object.optBoolean("status");
                        // optLong gives 0 when endtime is absent; with the conversion below,
                        // endtime 90 reaches onEndTime as 90000 and a missing value as 0.
                        long endTime = object.optLong("endtime");
                        if (status) {
                            if (callback != null) {
                                callback.onEnded();
                            }
                        } else {
                            if (callback != null) {
                                // End time comes in seconds
                                callback.onEndTime(endTime * 1000);
                            }
                        }
                    }
                }
            }
        });
    }

    public interface JoinCallback {
        void onSuccess();

        void onFailure();
    }

    public interface EndTimeCallback {
        void onEnded();

        void onEndTime(long endTime);
    }
}
