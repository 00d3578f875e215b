/*
 * Converts between JSON text and objects, creating a new Gson on each call.
 */
package com.alvevel.phonics.aicamera;

import android.text.TextUtils;

import com.google.gson.Gson;

public class GsonUtils {

    public static <T> T fromJson(String body, Class<T> type) {
        // Null or empty input returns null without reaching Gson.
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(body, type);
    }

    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
