/*
 * Flat description of one playable track: ids, URL, titles, covers, and collect and lyric flags.
 * It converts to and from JSON with matching keys for every field except the album id, which only
 * the setter fills. Two items count as equal when their ids match, whatever else differs.
 */
package com.obvalia.daltenix.playlist.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayableItem {
    private long mAlbumId;
    private long mId;
    private String mUrl;
    private String mTitle;
    private String mAlbumTitle;
    private String mOriginCover;
    private String mTinyCover;
    private boolean mIsCollected;
    private boolean mIsshowlyric;
    private int mType;//0 绘本 1 儿歌


    public PlayableItem(){
        // Parsing an empty object starts every string at "" and numbers and flags at 0 and false,
        // so getters return no null until a setter passes one.
        parse(new JSONObject());
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    public long getId() {
        return mId;
    }

    public boolean getIsCollected() {
        return mIsCollected;
    }

    public String getOriginCover() {
        return mOriginCover;
    }

    public String getTinyCover() {
        return mTinyCover;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * jo must not be null; missing keys fall back to empty strings, 0 or false.
     */
    public void parse(JSONObject jo){
        mUrl = jo.optString("url");
        mTinyCover = jo.optString("tinycover");
        mOriginCover = jo.optString("origincover");
        mTitle = jo.optString("title");
        mAlbumTitle = jo.optString("albumtitle");
        mId = jo.optLong("id");
        mIsCollected = jo.optBoolean("iscollect");
        mType = jo.optInt("type");
        mIsshowlyric = jo.optBoolean("isshowlyric");
    }

    public void setAlbumId(long albumId) {
        this.mAlbumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.mAlbumTitle = albumTitle;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setIsCollect(boolean isCollect) {
        this.mIsCollected = isCollect;
    }

    public void setOriginCover(String originCover) {
        this.mOriginCover = originCover;
    }

    public void setTinyCover(String tinyCover) {
        this.mTinyCover = tinyCover;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }


    public boolean isShowLyric(){
        return mIsshowlyric;
    }

    public void setIsShowLyric(boolean isshowlyric){
        this.mIsshowlyric = isshowlyric;
    }

    /**
     * A JSONException from put is swallowed and the object is returned as filled so far.
     */
    public JSONObject toJson(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("url",mUrl);
            jo.put("tinycover", mTinyCover);
            jo.put("origincover",mOriginCover);
            jo.put("title",mTitle);
            jo.put("albumtitle",mAlbumTitle);
            jo.put("id",mId);
            jo.put("iscollect",mIsCollected);
            jo.put("type",mType);
            jo.put("isshowlyric",mIsshowlyric);
        } catch (JSONException e) {
        }
        return jo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (o instanceof PlayableItem) {
            PlayableItem obj = (PlayableItem) o;

            // Identity rests on mId alone, so items with the same id but different URLs or albums
            // are equal.
            return obj.mId== mId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Casting the long keeps its low 32 bits, e.g. ids 1 and 4294967297 both hash to 1; this
        // stays consistent with equals, since equal ids give equal hashes.
        return (int)mId;
    }
}
