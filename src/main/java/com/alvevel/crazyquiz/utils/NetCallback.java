/*
 * Base response listener that turns a successful result's data into the subclass's type argument
 * with Gson and passes it to onResponse. Any exception during parsing or inside onResponse is
 * logged with up to three stack frames and routed to onFailure. An unsuccessful result goes
 * straight to onFailure with the server's error code and message.
 */
package com.alvevel.crazyquiz.utils;

import logger.LogUtils;

import http.HttpModels;
import http.HttpResponse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

import org.json.JSONException;

public abstract class NetCallback<T> implements HttpResponse.TaskListener {

    @Override
    public void onTaskFinish(HttpResponse httpResponse) {
        HttpModels.HttpResult httpResult = httpResponse.result;
        if (httpResult.success == true) {
            try {
                // 获取泛型类型
                Type genType = getClass().getGenericSuperclass();
                // This works only when the runtime class directly extends NetCallback with a
                // concrete type, e.g. new NetCallback<QuizLevelData>() {}. Otherwise the cast
                // throws, and the catch below reports it through onFailure.
                ParameterizedType type = (ParameterizedType) genType;
                Type[] typeArguments = type.getActualTypeArguments();
                Type responseType = typeArguments[0];
                // 将返回的 json 字符串转为泛型类型的对象
                T response = new Gson().fromJson(httpResponse.result.data.toString(), responseType);
                onResponse(response);
            } catch (Exception e) {
                StringBuilder traceInfo = new StringBuilder();
                StackTraceElement[] traceElements = e.getStackTrace();
                if (traceElements != null && traceElements.length > 0) {
                    // Keeps at most the top three frames, so the log line stays short.
                    for (int i = 0; i < 3 && i < traceElements.length; ++i) {
                        traceInfo.append(traceElements[i]).append("\n");
                    }
                }
                LogUtils.log("crazy_quiz_net_callback", String.format(
                        Locale.CHINA, "url: %s, error: %s, trace: %s",
                        httpResponse.getUrl(),
                        e.getMessage(),
                        traceInfo.toString()
                ));
                onFailure(httpResult.errorCode, e.getMessage());
            }
        } else {
            onFailure(httpResult.errorCode, httpResult.errorMessage());
        }
    }

    /**
     * 回调处理函数
     */
    public abstract void onResponse(T res) throws IOException, JSONException;

    /**
     * 失败回调
     *
     * @param err  错误码
     * @param data 错误信息
     */
    public abstract void onFailure(int err, String data);
}
