package com.obvalia.network;

import com.alvevel.phonics.network.PhonicsApi;

import org.json.JSONObject;

/**
 * Posts a JSON body to a phonics API path (or a full URL) through the engine's client. A path
 * such as "/base/config" goes to PhonicsApi's host (the override host when one is set).
 */
public class PostTask extends HttpTask {
    private final JSONObject params;

    public PostTask(String api, HttpEngine engine, JSONObject params, Listener listener) {
        super(api, engine, listener);
        this.params = params == null ? new JSONObject() : params;
    }

    @Override
    protected app.http.client.HttpTask createTask(app.http.client.HttpTask.OnTaskFinishListener done) {
        String fullUrl = url != null && url.startsWith("http") ? url : PhonicsApi.apiUrl(url);
        return new app.http.client.GetTask(fullUrl, engine.getClient(), params, done);
    }
}
