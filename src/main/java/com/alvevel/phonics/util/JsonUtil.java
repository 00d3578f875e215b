package com.alvevel.phonics.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to and from model objects (Gson).
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** The object the JSON text describes, or null when it cannot be read as one. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
