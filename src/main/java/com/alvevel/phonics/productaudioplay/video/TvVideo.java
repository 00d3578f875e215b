/*
 * Serializable holder for one video, filled from JSON with opt getters, so absent keys give 0 or
 * empty strings instead of exceptions. The unlocked flag is never read here; the lists that parse
 * videos set it.
 */
package com.alvevel.phonics.productaudioplay.video;

import java.io.Serializable;

import org.json.JSONObject;

public class TvVideo implements Serializable {
    private long tvId;
    private String title;
    private String cover;
    private long duration;
    private String mpCover;
    private String url;
    private long playTimes;
    private boolean unlocked;

    public String getCover() {
        return cover;
    }

    public long getDuration() {
        return duration;
    }

    public long getPlayTimes() {
        return playTimes;
    }

    public String getMpCover() {
        return mpCover;
    }

    public String getTitle() {
        return title;
    }

    public long getTvId() {
        return tvId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void fillFromJson(final JSONObject json) {
        // A null object leaves every field untouched; on a fresh instance tvId stays 0 and the
        // strings stay null.
        if (json == null) {
            return;
        }

        tvId = json.optLong("tvid");
        title = json.optString("title");
        cover = json.optString("cover");
        mpCover = json.optString("mpcover");
        url = json.optString("url");
        duration = json.optLong("duration");
        playTimes = json.optLong("playtimes");
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setMpCover(String mpCover) {
        this.mpCover = mpCover;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
