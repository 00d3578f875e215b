/*
 * Turns a finished HTTP task into typed callbacks. On a successful response the data is parsed
 * with Gson on a background thread into the subclass's type argument, onParsed runs on that
 * thread, and onSuccess is then posted to the main thread. A parse exception is posted to the main
 * thread as onError. An unsuccessful response calls onError directly on the thread that delivered
 * the task. onError runs onFailure first and then onFinish(null).
 */
package com.alvevel.phonics.base.bridge;

import com.alvevel.business.util.ThreadUtil;
import com.google.gson.Gson;

import app.http.client.HttpTask;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AlbumListCallback<T> implements HttpTask.OnTaskFinishListener {
    // Subclasses written for the form with a finish hook override onFailure/onFinish instead:
    // a failure goes to onFailure and then onFinish(null), a result to onFinish(t).
    public void onError(int errorCode, String errorMessage) {
        onFailure(errorCode, errorMessage);
        onFinish(null);
    }

    public void onSuccess(T t) {
        onFinish(t);
    }

    public void onFailure(int errorCode, String errorMessage) {

    }

    public void onFinish(T t) {

    }

    public void onParsed(T t) {

    }
    @Override
    public void onTaskFinish(final HttpTask task) {
        if (task.response.success) {
            ThreadUtil.runOnNormalThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // T is taken from the concrete subclass's generic superclass.
                        Type type = ((ParameterizedType) AlbumListCallback.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                        Gson gson = new Gson();
                        final T t = gson.fromJson(task.response.data.toString(), type);
                        onParsed(t);
                        ThreadUtil.runOnMainThread(() -> onSuccess(t));
                    } catch (Exception e) {
                        ThreadUtil.runOnMainThread(() -> onError(task.response.errorCode, e.getMessage()));
                    }
                }
            });
        } else {
            onError(task.response.errorCode, task.response.getErrorMessage());
        }
    }
}
