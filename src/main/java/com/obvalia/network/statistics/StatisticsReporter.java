/*
 * Sends statistics reports to a fixed path under the base URL, one upload at a time. Reports wait
 * in a list, and enqueue puts new ones at the front, so the newest pending report goes out next. A
 * failed upload is retried until three attempts have been made and is then dropped. After each
 * success or drop, the next pending report is started.
 */
package com.obvalia.network.statistics;

import android.content.Context;

import com.obvalia.utils.Logger;

import app.http.client.ErrorLogger;
import app.http.client.HttpManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class StatisticsReporter {

    private ArrayList<JSONObject> pendingReports = new ArrayList<JSONObject>();
    /**
     * True while a request is in flight; uploadNext does nothing until the response callback
     * clears it.
     */
    private boolean uploading = false;
    private HttpManager client;
    private String baseUrl;

    public StatisticsReporter(Context context, String baseUrl) {
        this.client = HttpManager.getInstance(context);
        this.baseUrl = baseUrl;
    }

    private void upload(final JSONObject entity, final int retryCount) {
        uploading = true;
        this.client.postJsonAsync(baseUrl + "/rtc/multi/room/report/statistics", entity, new HttpManager.HttpRequest.ResponseCallback() {
            @Override
            public void onComplete(HttpManager.HttpResult result) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("url: " + baseUrl + "/rtc/multi/room/report/statistics");
                    if (entity != null) {
                        Logger.debug("post data: " + String.valueOf(entity));
                    }
                    if (result.rawBody != null) {
                        Logger.debug("resp: " + result.rawBody);
                    }
                }
                // Cleared before any follow-up, so that the retry or uploadNext call below can
                // start the next request.
                uploading = false;
                if (result.success) {
                    pendingReports.remove(entity);
                    uploadNext();
                } else {
                    ErrorLogger.log("StatisticsReporter_reportStatisticsReportEntity", result);
                    // Attempts are counted from 0: failures at 0 and 1 retry, and a failure at 2
                    // removes the report, for three attempts in total.
                    if (retryCount <= 1) {
                        upload(entity, retryCount + 1);
                    } else {
                        pendingReports.remove(entity);
                        uploadNext();
                    }
                }
            }
        });
    }

    private void uploadNext() {
        if (uploading) {
            return;
        }
        if (pendingReports.isEmpty()) {
            return;
        }
        // Index 0 holds the most recently enqueued report, because enqueue inserts at the front.
        JSONObject entity = pendingReports.get(0);
        upload(entity, 0);
    }

    public void enqueue(JSONObject entity) {
        pendingReports.add(0, entity);
        uploadNext();
    }
}
