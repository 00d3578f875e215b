/*
 * Audio track model holding an id, title, cover picture and url read from JSON.
 */
package com.obvalia.daltenix.playlist.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioItem implements Serializable {
    private long audioId;
    private String title;
    private CollectPicture cover;
    private String url;

    public long getAudioId() {
        return audioId;
    }

    /**
     * Falls back to a new empty CollectPicture without storing it, so each such call returns a
     * different object.
     */
    public CollectPicture getCoverOrDefault() {
        return cover == null ? new CollectPicture() : cover;
    }

    public CollectPicture getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Missing keys give 0 and empty strings; the cover is always replaced by a new CollectPicture
     * parsed from the cover key, even if that key is absent.
     */
    public void parseJson(JSONObject audioObj) {
        if (null == audioObj) {
            return;
        }
        audioId = audioObj.optLong("audioid");
        title = audioObj.optString("title");
        cover = new CollectPicture();
        cover.parseJson(audioObj.optJSONObject("cover"));
        url = audioObj.optString("url");
    }

    public void setCover(CollectPicture cover) {
        this.cover = cover;
    }
}
