package com.obvalia.daltenix.playlist.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A cover picture of an album or audio: the server sends it as {"tiny": url, "origin": url}.
 */
public class CollectPicture implements Serializable {
    private String tiny = "";
    private String origin = "";

    public String getTiny() {
        return tiny;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * The picture to show: the original, or the thumbnail when there is no original.
     */
    public String getUrl() {
        return origin == null || origin.isEmpty() ? tiny : origin;
    }

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        tiny = json.optString("tiny");
        origin = json.optString("origin");
    }
}
