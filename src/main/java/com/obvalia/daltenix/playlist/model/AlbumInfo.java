/*
 * Describes a playlist album parsed from JSON, plus one shared instance that stands for the
 * collection album. That instance is created once, when the class initializes, and gets its id,
 * title and type then. getCollection(count, coverInfo) overwrites its count and cover in place, so
 * every caller holding it sees the latest values.
 */
package com.obvalia.daltenix.playlist.model;

import network.error.StringRes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.utils.AppContextHolder;

public class AlbumInfo implements Serializable{
    /**
     * The static block below reads the title through AppContextHolder.getContext(), so that
     * context must be available when this class first initializes.
     */
    private static final AlbumInfo COLLECTION = new AlbumInfo();
    private long mAlbumId;
    private int mCount;
    private String mTitle;
    private int mAlbumType;
    private CoverInfo mCoverInfo;
    private boolean mIsVipAlbum;
    private String mAdText;
    private int mAdType;
    private String mAdUrl;
    static{
        COLLECTION.mAlbumId= -10000;
        COLLECTION.mTitle = AppContextHolder.getContext().getString(StringRes.COLLECTION);
        COLLECTION.mAlbumType = -1;
    }


    public static AlbumInfo getCollection(int count, CoverInfo coverInfo){
        COLLECTION.mCount = count;
        COLLECTION.mCoverInfo = coverInfo;
        return COLLECTION;
    }

    public static AlbumInfo getCollection(){
        return COLLECTION;
    }

    public AlbumInfo(){

    }

    public String getAdText() {
        return mAdText;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public int getAlbumType() {
        return mAlbumType;
    }

    public int getCount() {
        return mCount;
    }

    public CoverInfo getCoverInfo() {
        return mCoverInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isVipAlbum() {
        return mIsVipAlbum;
    }

    public void parse(JSONObject jo){
        if(jo == null) return;

        mAlbumId = jo.optLong("albumid");
        mTitle = jo.optString("title");
        mAlbumType = jo.optInt("albumtype");
        // A new CoverInfo is made on every parse, even when "cover2" is absent, so getCoverInfo is
        // non-null after parse.
        mCoverInfo = new CoverInfo();
        mCoverInfo.parse(jo.optJSONObject("cover2"));
        mCount = jo.optInt("count");
        mIsVipAlbum = jo.optBoolean("isvip",false);
        mAdType = jo.optInt("adtype");
        mAdText = jo.optString("adtext");
        mAdUrl = jo.optString("adurl");
    }

    /**
     * Writes only six keys, without the ad fields, and stores the CoverInfo object itself under
     * "cover". A JSONException from put is swallowed and the partly filled object is returned.
     */
    public JSONObject toJson(){
        JSONObject jo=new JSONObject();
        try {
            jo.put("albumid", mAlbumId);
            jo.put("title",mTitle);
            jo.put("albumtype",mAlbumType);
            jo.put("cover",mCoverInfo);
            jo.put("count",mCount);
            jo.put("isvip",mIsVipAlbum);
        } catch (JSONException e) {
        }
        return jo;
    }
}
