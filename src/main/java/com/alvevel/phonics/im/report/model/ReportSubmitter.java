/*
 * Sends one report to the server and passes the outcome to an optional callback. The same id is
 * posted as both "msgId" and "groupId", together with the chosen reason id and text.
 */
package com.alvevel.phonics.im.report.model;

import com.alvevel.phonics.base.bridge.NetworkConfig;

import app.http.client.HttpManager;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSubmitter {

    public interface ReportCallback {
        void onSuccess();
        void onFailure(String errorMessage);
    }

    public static void submit(long id, int tipoffType, String tipoffContent,
                              @ReportType int reportType,
                              ReportCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("msgId", id);
            data.put("groupId", id);
            data.put("tipoffType", tipoffType);
            data.put("tipoffContent", tipoffContent);
        } catch (JSONException e) {
        }

        // The endpoint is chosen by reportType: 2 uses the message shield path and 1 uses the
        // group tip-off path, which matches the 1 to 2 range of ReportType.
        NetworkConfig.createRequest(
                reportType == 2 ? "/im/msg/shield/create" :
                        reportType == 1 ? "/im/group/tipoff/create" : "",
                data,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // On success only onSuccess runs; otherwise onFailure receives the
                        // server's error message. A null callback skips both.
                        HttpManager.HttpResult result = task.response;
                        if (result.success) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(result.getErrorMessage());
                            }
                        }
                    }
                });
    }
}
