package app.chat.support;

import org.json.JSONObject;

import app.http.client.HttpTask;
import app.net.ApiHost;

/** Posts the chat's requests to the app's API server (through {@link ApiHost}). */
public final class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public HttpTask post(String path, JSONObject params, HttpTask.OnTaskFinishListener listener) {
        return ApiHost.requestLegacy(path, params, listener);
    }

    /** Like post; the request carries the tag, so requests of one owner can be found together. */
    public HttpTask postWithTag(Object tag, String path, JSONObject params, HttpTask.OnTaskFinishListener listener) {
        return ApiHost.request(tag, path, params, listener);
    }
}
