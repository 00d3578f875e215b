package cn.cydevex.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a voice message: the local recording and its length before the upload, then the
 * uploaded audio's url.
 */
public class VoiceMessageContent {

    private String path;
    private int duration;
    private String url;

    public VoiceMessageContent() {
    }

    public VoiceMessageContent(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("duration", duration);
            if (url != null) {
                json.put("url", url);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Takes the message content (from toJson) and the upload's answer data (with "url"). */
    public void setContent(String content, String uploadData) {
        try {
            JSONObject json = new JSONObject(content);
            path = json.optString("path");
            duration = json.optInt("duration");
        } catch (JSONException | NullPointerException ignored) {
        }
        JSONObject data = UploadAnswer.data(uploadData);
        url = data == null ? null : data.optString("url");
    }

    public String url() {
        return url;
    }
}
