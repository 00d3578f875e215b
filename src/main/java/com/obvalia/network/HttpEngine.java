package com.obvalia.network;

import android.content.Context;

import org.json.JSONObject;

import app.http.client.ApiClient;

/**
 * The network client under the name the older API layer (PhonicsApi, its tasks) uses: one
 * instance over the app's ApiClient, which does the real requests. Task results are handed out
 * as {@link Result}.
 */
public class HttpEngine {

    /** Hears client configuration that the API layer stores (PhonicsApi saves it). */
    public interface ConfigListener {
        void onConfigUpdate(JSONObject json);
    }

    /** A request's result: ApiClient's result under the field names these callers read. */
    public static class Result {
        public boolean success;
        public JSONObject data;
        public JSONObject json;
        public int errorCode;
        public int statusCode;
        public String rawBody;
        private String message;

        public static Result of(ApiClient.HttpResult response) {
            Result result = new Result();
            if (response == null) {
                result.success = false;
                result.errorCode = -1;
                result.message = "no response";
                return result;
            }
            result.success = response.success;
            result.data = response.data;
            result.json = response.json;
            result.errorCode = response.errorCode;
            result.statusCode = response.statusCode;
            result.rawBody = response.rawBody;
            result.message = response.getErrorMessage();
            return result;
        }

        public String getMessage() {
            return message;
        }

        public String getErrorMessage() {
            return message;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private static HttpEngine instance;

    private final ApiClient client;
    private ConfigListener configListener;

    private HttpEngine(ApiClient client) {
        this.client = client;
    }

    public static synchronized HttpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new HttpEngine(ApiClient.getInstance(context));
        }
        return instance;
    }

    /**
     * Forgets the engine (after the environment switch), so the next getInstance binds to the
     * client as it is then; the config listener must be set again.
     */
    public static synchronized void resetClients() {
        instance = null;
    }

    public ApiClient getClient() {
        return client;
    }

    public void setConfigListener(ConfigListener listener) {
        this.configListener = listener;
    }

    /** Hands configuration read from a response to the listener, if one is set. */
    public void notifyConfigUpdate(JSONObject json) {
        ConfigListener listener = configListener;
        if (listener != null && json != null) {
            listener.onConfigUpdate(json);
        }
    }

    /** A JSON post on the calling thread. */
    public Result post(String url, JSONObject params) {
        return Result.of(client.postJson(url, params));
    }
}
