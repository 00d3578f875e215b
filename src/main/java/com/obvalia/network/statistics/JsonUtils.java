package com.obvalia.network.statistics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Copies every key of from into to, replacing keys to already has. A null from copies nothing.
     */
    static void merge(JSONObject from, JSONObject to) {
        if (from == null || to == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
                // a null key cannot occur in a JSONObject
            }
        }
    }
}
