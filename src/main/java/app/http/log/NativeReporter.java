package app.http.log;

import android.util.Log;

import java.util.Arrays;

import app.stats.ReportCallback;

/**
 * Reports logs, errors and statistics events of the app. There is no analytics service in this
 * build: every report goes to the device log under the tag "NativeReporter", with its tag or event
 * id and content, so it can be read there.
 */
public final class NativeReporter {

    private static final String TAG = "NativeReporter";

    private static volatile boolean initialized;

    private NativeReporter() {
    }

    public static void init() {
        initialized = true;
        Log.i(TAG, "init");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void report(String tag, String message) {
        Log.i(TAG, "[" + tag + "] " + message);
    }

    public static void reportToNative(String tag, String message) {
        report(tag, message);
    }

    public static void reportInfo(String tag, String message) {
        report(tag, message);
    }

    public static void reportError(String tag, String message) {
        Log.e(TAG, "[" + tag + "] " + message);
    }

    public static void reportError(String module, String message, String key) {
        Log.e(TAG, "[" + module + "] " + message + " key=" + key);
    }

    public static void reportTyped(int type, String message) {
        report("type " + type, message);
    }

    public static void log(String tag, String message) {
        Log.d(TAG, "[" + tag + "] " + message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(TAG, "[" + tag + "] " + message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(TAG, "[" + tag + "] " + message);
    }

    public static void w(String tag, String message) {
        logWarning(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(TAG, "[" + tag + "] " + message);
    }

    public static void reportEvent(String eventId, String tag) {
        Log.i(TAG, "event " + eventId + " [" + tag + "]");
    }

    public static void reportEventWithParams(String eventId, String tag, Object params) {
        Log.i(TAG, "event " + eventId + " [" + tag + "] " + describe(params));
    }

    public static void reportEventWithCallback(String eventId, String tag, Object params, ReportCallback callback) {
        Log.i(TAG, "event " + eventId + " [" + tag + "] " + describe(params) + " " + callback);
    }

    /** A statistics event; properties is what the caller built for it (an array, a map, JSON). */
    public static void reportBuriedPoint(boolean delayed, int eventType, int pointType, String tag,
                                         String event, Object properties) {
        Log.i(TAG, "point type=" + eventType + "/" + pointType + (delayed ? " delayed" : "")
                + " [" + tag + "] " + event + " " + describe(properties));
    }

    public static void reportPage(String title, Object extra) {
        Log.i(TAG, "page " + title + (extra == null ? "" : " " + describe(extra)));
    }

    public static void reportPageSwitch(String from, String to, Object extra) {
        Log.i(TAG, "page switch " + from + " -> " + to + (extra == null ? "" : " " + describe(extra)));
    }

    public static void reportPageStay(String page, long stayTime) {
        Log.i(TAG, "page stay " + page + " " + stayTime);
    }

    public static void reportAppForeground(String pageName) {
        Log.i(TAG, "app foreground " + pageName);
    }

    public static void markMessageRead(long messageId) {
        Log.i(TAG, "message read " + messageId);
    }

    private static String describe(Object value) {
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        return String.valueOf(value);
    }
}
