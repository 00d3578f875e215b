/*
 * Static pass-through to NativeReporter for tagged events. The callback form sends no extra
 * parameters, and the map form forwards params as given.
 */
package app.analytics;

import app.http.log.NativeReporter;
import app.stats.ReportCallback;

import java.util.Map;

public class ReportBridge {
    public static void sendEvent(String eventId, String tag) {
        NativeReporter.reportEvent(eventId, tag);
    }

    public static void sendEventWithCallback(String eventId, String tag, ReportCallback callback) {
        NativeReporter.reportEventWithCallback(eventId, tag, null, callback);
    }

    public static void sendEventWithMap(String eventId, String tag, Map<String, String> params) {
        NativeReporter.reportEventWithParams(eventId, tag, params);
    }
}
