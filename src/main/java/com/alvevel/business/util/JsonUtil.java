/*
 * Serializes any object to a JSON string using a new Gson instance.
 */
package com.alvevel.business.util;

import com.google.gson.Gson;

public class JsonUtil {
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
