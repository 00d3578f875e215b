/*
 * Reports a guide card click to the server as a guid type and action pair, without looking at the
 * reply.
 */
package daltenix.api;

import app.http.client.HttpTask;
import app.net.ApiHost;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidCardTracker {

    public static void trackClick(String guidType, int action) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("gtype", guidType);
            requestJson.put("act", action);
        } catch (JSONException e) {
            // The exception is only printed, and the request below is still sent with whichever
            // fields were added.
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/ugc/daltenix/guidcard/click", requestJson,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                    }
                });
    }
}
