package com.obvalia.daltenix.playlist.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the player's playlist, built by PlayRecord.toPlayItem and saved to / read from the
 * playlist file with toJson / parse. audioType uses PlayRecord's values (0 picture book, 1 song).
 */
public class PlayItem {
    private long albumId;
    private String albumTitle = "";
    private long audioId;
    private int audioType;
    private String title = "";
    private String url = "";
    private String coverOrigin = "";
    private String coverTiny = "";
    private boolean collected;
    private boolean showLyric;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public long getAudioId() {
        return audioId;
    }

    public int getAudioType() {
        return audioType;
    }

    public String getTitle() {
        return title;
    }

    public String getAudioUrl() {
        return url;
    }

    /**
     * The cover to show: the original picture, or the thumbnail when there is no original.
     */
    public String getCoverUrl() {
        return coverOrigin == null || coverOrigin.isEmpty() ? coverTiny : coverOrigin;
    }

    /** The picture that goes with a share of this item: the same cover as getCoverUrl. */
    public String getImageUrl() {
        return getCoverUrl();
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean hasLyric() {
        return showLyric;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCoverOrigin(String coverOrigin) {
        this.coverOrigin = coverOrigin;
    }

    public void setCoverTiny(String coverTiny) {
        this.coverTiny = coverTiny;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setShowLyric(boolean showLyric) {
        this.showLyric = showLyric;
    }

    public void parse(JSONObject jo) {
        if (jo == null) {
            return;
        }
        albumId = jo.optLong("albumid");
        albumTitle = jo.optString("albumtitle");
        audioId = jo.optLong("audioid");
        audioType = jo.optInt("audiotype");
        title = jo.optString("title");
        url = jo.optString("url");
        coverOrigin = jo.optString("origincover");
        coverTiny = jo.optString("tinycover");
        collected = jo.optBoolean("iscollect");
        showLyric = jo.optBoolean("isshowlyric");
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("albumid", albumId);
            jo.put("albumtitle", albumTitle);
            jo.put("audioid", audioId);
            jo.put("audiotype", audioType);
            jo.put("title", title);
            jo.put("url", url);
            jo.put("origincover", coverOrigin);
            jo.put("tinycover", coverTiny);
            jo.put("iscollect", collected);
            jo.put("isshowlyric", showLyric);
        } catch (JSONException ignored) {
        }
        return jo;
    }

    /**
     * The same audio (id and type) is the same item; LyricLoader keys its caches on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayItem)) return false;
        PlayItem other = (PlayItem) o;
        return audioId == other.audioId && audioType == other.audioType;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (audioId ^ (audioId >>> 32)) + audioType;
    }
}
