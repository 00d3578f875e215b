/*
 * Sends a box-open request to the growth-system endpoint and routes the reply. open builds a JSON
 * body from the location plus any extra map entries. On success, the finish listener hands the URL
 * and text from "ent.info" to the callback and posts an OpenBox event. An error code of -1 goes to
 * onBoxError, and any other error is shown as a toast.
 */
package com.alvevel.business.util.openbox;

import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.net.ApiHost;
import app.http.client.HttpTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxOpenRequest {

    /**
     * Map entries are put after "location", so a "location" key in data overwrites the argument. A
     * JSON failure is only logged, and the request still goes out with whatever was added.
     */
    public static void open(int location, Map<String, Object> data, final BoxOpenCallback callback) {
        JSONObject paramData = new JSONObject();
        try {
            paramData.put("location", location);
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    paramData.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy("/base/growthsystem/box/open", paramData, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // On success without an "ent" object or its "info", no callback fires and no
                // OpenBox event is posted.
                if (task.response.success) {
                    JSONObject info = task.response.data.optJSONObject("ent");
                    if (info != null && info.optJSONObject("info") != null) {
                        String url = info.optJSONObject("info")
                                .optString("url");
                        String name = info.optJSONObject("info").optString("text");
                        // extraData is passed as null here.
                        callback.onBoxOpened(url, name, null);

                        de.greenrobot.event.EventBus.getDefault().post(new EventMessage(BoxOpenEventType.OpenBox));
                    }
                } else if (task.response.errorCode == -1) {
                    callback.onBoxError(task.response.getErrorMessage());
                } else {
                    ToastUtil.show(task.response.getErrorMessage());
                }
            }
        });
    }

    public interface BoxOpenCallback {
        void onBoxOpened(String imageUrl, String name, Map<String, Object> extraData);

        void onBoxError(String message);
    }

    public enum BoxOpenEventType {
        OpenBox
    }
}
