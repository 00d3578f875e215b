package app.http.client;

import android.util.Log;

import org.json.JSONObject;

/**
 * Writes one log line for each failed request or upload: where it failed (the tag), the URL, the
 * HTTP status, the server's error code and message, and the data that was sent.
 */
public class ErrorLogger {
    private static final String TAG = "RequestError";

    private static String describe(ApiClient.HttpResult result) {
        if (result == null) {
            return "no result";
        }
        return "url=" + result.url + " status=" + result.statusCode + " code=" + result.errorCode
                + " msg=" + result.getErrorMessage()
                + (result.getException() == null ? "" : " exception=" + result.getException());
    }

    public static void log(String tag, ApiClient.HttpResult result) {
        Log.w(TAG, tag + ": " + describe(result));
    }

    /** For failures that matter more than a single request (the host list could not be loaded). */
    public static void report(String tag, ApiClient.HttpResult result) {
        Log.e(TAG, tag + ": " + describe(result));
    }

    public static void reportWithData(String tag, ApiClient.HttpResult result, JSONObject data) {
        Log.e(TAG, tag + ": " + describe(result) + " data=" + data);
    }

    public static void logRequestFailure(String tag, ApiClient.HttpResult result, JSONObject postBody) {
        Log.w(TAG, tag + ": " + describe(result) + " post=" + postBody);
    }

    public static void logUploadFailure(String tag, String filePath, String mimeType, String businessType,
            String message) {
        Log.w(TAG, tag + ": file=" + filePath + " type=" + mimeType + " business=" + businessType
                + " msg=" + message);
    }
}
