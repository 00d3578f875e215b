package com.obvalia.data;

import app.core.route.RouteParams;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The parameters of a web-bridge call: a RouteParams read from the page's JSON.
 */
public class JsonParam extends RouteParams {
    public static JsonParam fromJson(JSONObject json) {
        JsonParam param = new JsonParam();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                param.put(key, json.opt(key));
            }
        }
        return param;
    }
}
