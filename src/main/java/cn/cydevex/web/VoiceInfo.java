package cn.cydevex.web;

import org.json.JSONObject;

/**
 * A voice message's content: the audio url and its length in seconds.
 */
public class VoiceInfo {

    private String url = "";
    private int duration;

    /** Reads {"url": ..., "duration": seconds}. */
    public void parse(JSONObject content) {
        if (content == null) {
            return;
        }
        url = content.optString("url");
        duration = content.optInt("duration");
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
