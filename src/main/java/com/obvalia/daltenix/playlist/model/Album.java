/*
 * Album model filled from JSON by fromJson and partly written back by toJson, with one shared
 * instance standing for the play list. That shared Album is built once in a static initializer
 * with a fixed id, a localized title read through AppContextHolder and type -1, so the context
 * must be available when the class first loads. withCover mutates this same instance and returns
 * it, so every holder of getPlayListAlbum sees the latest count and cover.
 */
package com.obvalia.daltenix.playlist.model;

import com.obvalia.utils.AppContextHolder;

import app.ids.StringIds;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Album implements Serializable {
    private static final Album playListAlbum = new Album();

    static {
        playListAlbum.albumId = -10000;
        playListAlbum.title = AppContextHolder.getContext().getString(StringIds.play_list);
        playListAlbum.albumType = -1;
    }

    private long albumId;

    private String title;

    @AlbumType
    private int albumType;

    private CollectPicture cover;

    private int count;

    private boolean vip;
    private int adType;
    private String adText;
    private String adUrl;

    public static Album getPlayListAlbum() {
        return playListAlbum;
    }

    /**
     * Does not copy: it overwrites count and cover on the shared play-list album.
     */
    public static Album withCover(int albumCount, CollectPicture cover){
        playListAlbum.count = albumCount;
        playListAlbum.cover = cover;
        return playListAlbum;
    }

    public String getAdText() {
        return adText;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public long getAlbumId() {
        return albumId;
    }

    @AlbumType
    public int getAlbumType() {
        return albumType;
    }

    public int getCount() {
        return count;
    }

    public CollectPicture getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * A null object leaves all fields as they were. Missing keys fall back to the opt defaults of
     * 0, empty string and false, and the cover is always replaced by a new CollectPicture parsed
     * from the cover2 key, even when that key is absent.
     */
    public void fromJson(JSONObject object) {
        if (null == object) {
            return;
        }
        albumId = object.optLong("albumid");
        title = object.optString("title");
        albumType = object.optInt("albumtype");
        cover = new CollectPicture();
        cover.parseJson(object.optJSONObject("cover2"));
        count = object.optInt("count");
        vip = object.optBoolean("isvip", false);
        adType = object.optInt("adtype");
        adText = object.optString("adtext");
        adUrl = object.optString("adurl");
    }

    /**
     * Writes only id, title, type, cover, count and the VIP flag, leaving the ad fields out; any
     * JSONException is swallowed and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("albumid", albumId);
            object.put("title", title);
            object.put("albumtype", albumType);
            object.put("cover", cover);
            object.put("count", count);
            object.put("isvip", vip);
        } catch (JSONException ignored) {
        }
        return object;
    }
}
