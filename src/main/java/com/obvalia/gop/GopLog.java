/*
 * Sends SDK events and error logs through reporters taken from ReportScheduler, wrapping each
 * payload in a small JSON object. reportEvent picks one of two event ids by the current language
 * environment. logError only writes to logcat in debug mode; otherwise it reports through the log
 * reporter with a ReportCallback carrying the module and code, then also logs locally. Both return
 * silently when the scheduler gives no reporter.
 */
package com.obvalia.gop;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.stats.DeviceInfo;
import app.stats.ReportCallback;
import app.stats.ReportScheduler;

public class GopLog {

    /**
     * 上报录音结果
     */
    public static void reportEvent(String contentString) {
        DeviceInfo deviceInfo = ReportScheduler.getEventReporter();
        if (deviceInfo == null) {
            return;
        }
        try {
            JSONObject content = new JSONObject();
            content.put("name", "GopSDK");
            content.put("param", contentString);
            // The event id depends on the language: "zh" in any case gives 700002, and any other
            // value, including null, gives 700001.
            deviceInfo.reportEvent(
                    "zh".equalsIgnoreCase(GopApiService.getLanguageEnv()) ?
                            700002 :
                            700001,
                    content.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报错误日志
     */
    public static void logError(int errorCode, String errorMessage) {
        // In debug mode errors never reach the remote log reporter, only logcat.
        if (SdkConfig.debug) {
            Log.e("GopSDK", errorMessage);
            return;
        }
        DeviceInfo deviceInfo = ReportScheduler.getLogReporter();
        if (deviceInfo == null) return;
        try {
            JSONObject content = new JSONObject();
            content.put("m", "GopSDK");
            content.put("error_code", errorCode);
            content.put("msg", errorMessage);
            ReportCallback callback = new ReportCallback();
            callback.setModule("GopSDK");
            callback.setErrorCode(errorCode);
            deviceInfo.reportLog(300001, content.toString(), callback);
            // Written to logcat only after reportLog was handed the payload, so remote and local
            // logging happen together outside debug mode.
            Log.e("GopSDK", errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
