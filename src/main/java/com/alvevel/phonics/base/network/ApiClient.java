package com.alvevel.phonics.base.network;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.ContextHolder;

import org.json.JSONObject;

import app.http.client.GetTask;

/**
 * Posts a JSON body to an API path of the app's server (the client resolves the path against its
 * host); the listener hears the finished task.
 */
public class ApiClient {

    public static HttpTask post(String api, JSONObject params, HttpTask.Listener listener) {
        final JSONObject body = params == null ? new JSONObject() : params;
        HttpTask task = new HttpTask(api, HttpEngine.getInstance(ContextHolder.getContext()), listener) {
            @Override
            protected app.http.client.HttpTask createTask(app.http.client.HttpTask.OnTaskFinishListener done) {
                return new GetTask(url, engine.getClient(), body, done);
            }
        };
        return task.execute();
    }
}
