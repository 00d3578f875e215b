/*
 * Sends report requests by POST and turns each result into an OnReportFinish callback: success, or
 * failure with the server message. A null callback is allowed and simply drops the result.
 * reportUser always targets one fixed path, while report picks its path from messageType.
 */
package com.alvevel.phonics.im.report.model;

import http.HttpModels;
import http.HttpResponse;

import http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportOperator {

    /**
     * The field mapping is: content goes under "reason", contentImage under "rcontent" and reason
     * under "statement", with "rtype" fixed at 2.
     */
    public static void reportUser(String content, String contentImage, long fromId, long messageId,
                                  String reason, final OnReportFinish onReportFinish) {

        JSONObject param = new JSONObject();
        try {
            param.put("rtype", 2);
            param.put("rcontent", contentImage);
            param.put("reason", content);
            param.put("bereportedid", fromId);
            param.put("bussid", messageId);
            param.put("statement", reason);
        } catch (JSONException e) {

        }

        // If building the body throws, the error is ignored and the request goes out with only the
        // fields put before it.
        HttpRequest.post("/base/report/msg/add", param,
                new HttpResponse.TaskListener() {
                    @Override
                    public void onTaskFinish(HttpResponse response) {
                        HttpModels.HttpResult result = response.result;
                        if (result.success) {
                            if (onReportFinish != null) {
                                onReportFinish.onReportSucc();
                            }
                        } else {
                            if (onReportFinish != null) {
                                onReportFinish.onReportFail(result.getMessage());
                            }
                        }
                    }
                });
    }

    public static void report(long messageId, int type, String reason, final int messageType,
                              final OnReportFinish onReportFinish) {

        JSONObject param = new JSONObject();
        try {
            param.put("msgId", messageId);
            // The same messageId is sent as both "msgId" and "groupId".
            param.put("groupId", messageId);
            param.put("tipoffType", type);
            param.put("tipoffContent", reason);
        } catch (JSONException e) {

        }

        String api;
        // A messageType of 2 posts to the shield path and 1 posts to the group tip-off path; any
        // other value leaves the path empty.
        if (messageType == 2) {
            api = "/im/msg/shield/create";
        } else if (messageType == 1) {
            api = "/im/group/tipoff/create";
        } else {
            api = "";
        }

        HttpRequest.post(api, param,
                new HttpResponse.TaskListener() {
                    @Override
                    public void onTaskFinish(HttpResponse response) {
                        HttpModels.HttpResult result = response.result;
                        if (result.success) {
                            if (onReportFinish != null) {
                                onReportFinish.onReportSucc();
                            }
                        } else {
                            if (onReportFinish != null) {
                                onReportFinish.onReportFail(result.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * One of the two methods is called per finished request, chosen by result.success.
     */
    public interface OnReportFinish {
        void onReportSucc();

        void onReportFail(String msg);
    }
}
