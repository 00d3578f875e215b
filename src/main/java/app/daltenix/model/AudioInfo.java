package app.daltenix.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The audio of a reading product (play list "audios" items):
 * {"audioid", "productid", "url", "type": 0 user, 1 official, 2 explanation, "duration"}.
 */
public class AudioInfo implements Serializable {
    private long audioId;
    private long productId;
    private String url = "";
    private int type;
    private int duration;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        audioId = json.optLong("audioid");
        productId = json.optLong("productid");
        url = json.optString("url");
        type = json.optInt("type");
        duration = json.optInt("duration");
    }

    public long getAudioId() {
        return audioId;
    }

    public long getProductId() {
        return productId;
    }

    public String getUrl() {
        return url;
    }

    public String getAudioUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
