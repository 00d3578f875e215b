package com.alvevel.phonics.base.network;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import http.HttpModels;
import http.HttpResponse;

/**
 * Listener of the older network layer's requests (ServerRequest.post) that turns a reply into T:
 * the reply body is parsed with Gson into the type the subclass names as its type argument
 * (e.g. {@code new NormalNetCallback<AsrResponse>() {...}}). A failed request, or a body that
 * does not parse, goes to onFailure with the server's code and message.
 */
public abstract class NormalNetCallback<T> implements HttpResponse.TaskListener {

    @Override
    public void onTaskFinish(HttpResponse response) {
        HttpModels.HttpResult result = response == null ? null : response.result;
        if (result == null || !result.success) {
            onFailure(result == null ? -1 : result.errorCode, result == null ? null : result.getErrorMessage());
            return;
        }
        T value;
        try {
            value = new Gson().fromJson(String.valueOf(result.json), responseType());
        } catch (RuntimeException e) {
            onFailure(-1, e.getMessage());
            return;
        }
        onResponse(value);
    }

    private Type responseType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    public abstract void onResponse(T response);

    public abstract void onFailure(int errCode, String errMsg);
}
