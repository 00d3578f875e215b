/*
 * Turns HttpTask completion into typed callbacks. On a successful response, the data is parsed
 * with Gson into the subclass's type argument T and handed to onSuccess. A failed request, or any
 * exception during parsing or inside onSuccess, goes to onError instead. Exceptions are also
 * reported through NativeReporter with the URL, the message and up to three stack frames.
 */
package com.alvevel.crazyquiz.util;

import com.google.gson.Gson;

import app.http.client.HttpTask;
import app.http.client.HttpManager;
import app.http.log.NativeReporter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class JsonCallback<T> implements HttpTask.OnTaskFinishListener {
    public abstract void onSuccess(T data);

    /**
     * 请求失败或解析出错
     * @param code 错误代码
     */
    public abstract void onError(int code, String message);

    @Override
    public void onTaskFinish(HttpTask baseTask) {
        HttpManager.HttpResult response = baseTask.response;
        if (response.success) {
            try {
                // T is read from the subclass's generic superclass, so callers must subclass with
                // a concrete type, e.g. new JsonCallback<TokenResponse>() {...}. A raw subclass
                // makes this cast throw, which ends in onError.
                Type superClass = getClass().getGenericSuperclass();
                Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                Gson gson = new Gson();
                // onSuccess runs inside the try block, so an exception it throws is also reported
                // and then passed to onError.
                onSuccess(gson.fromJson(baseTask.response.data.toString(), type));
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                StackTraceElement[] elements = e.getStackTrace();
                if (elements != null && elements.length > 0) {
                    // Keeps at most three frames, one per line.
                    for (int i = 0; i < 3 && i < elements.length; i++) {
                        builder.append(elements[i]);
                        builder.append("\n");
                    }
                }
                NativeReporter.w("crazy_quiz_net_callback", String.format(Locale.CHINA, "url: %s, error: %s, trace: %s", baseTask.getUrl(), e.getMessage(), builder.toString()));
                onError(baseTask.response.errorCode, e.getMessage());
            }
        } else {
            // Failed requests skip parsing and pass on the result's own error code and message.
            onError(response.errorCode, response.getErrorMessage());
        }
    }
}
