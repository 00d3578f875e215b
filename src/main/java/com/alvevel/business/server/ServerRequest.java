package com.alvevel.business.server;

import org.json.JSONObject;

import java.util.Collection;

import app.net.ApiHost;
import http.HttpModels;
import http.HttpRequest;
import http.HttpResponse;
import http.HttpTask;

/**
 * One-shot requests to the app's API server: the path is made a full URL on the API host
 * (ApiHost, so an override host applies), the JSON body is posted and the listener hears the
 * answer ({@code response.result}). The returned task can be cancelled.
 */
public final class ServerRequest {

    private ServerRequest() {
    }

    public static HttpResponse post(String path, JSONObject params, HttpResponse.TaskListener listener) {
        return HttpRequest.post(ApiHost.getUrl(path), params == null ? new JSONObject() : params, listener);
    }

    /** A JSON post, as {@link #post}. */
    public static HttpResponse postJson(String path, JSONObject params, HttpResponse.TaskListener listener) {
        return post(path, params, listener);
    }

    /** A JSON post, as {@link #post}. */
    public static HttpResponse send(String path, JSONObject params, HttpResponse.TaskListener listener) {
        return post(path, params, listener);
    }

    /** A multipart upload of the files with the fields of params. */
    public static HttpResponse upload(String path, Collection<HttpModels.FilePart> parts, JSONObject params,
                                      HttpResponse.TaskListener listener) {
        return new HttpTask(ApiHost.getUrl(path), null, parts, params, listener).execute();
    }
}
