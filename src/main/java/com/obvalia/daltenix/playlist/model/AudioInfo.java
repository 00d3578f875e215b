/*
 * Carries one playlist entry's ids and flags from JSON together with an untyped entity and an
 * album, and turns them into a PlayableItem. mAudioType decides how the entity is cast. Songs are
 * cast to SongInfo. Products are cast to DalteNixProduct, whose book and audio info supply the
 * covers, title and URL.
 */
package com.obvalia.daltenix.playlist.model;

import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ProductAudioInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One playlist entry. parse fills only ids and flags. The caller must set the entity (SongInfo for
 * TypeSong, DalteNixProduct for TypeProduct) and, before toPlayable, the album.
 */
public class AudioInfo implements Serializable {
    public static final int TypeProduct = 0;
    public static final int TypeSong = 1;
    public static final long EmptySingleId = -1;
    private long mAlbumId;
    private long mPlayId;
    private long mAudioId;
    private int mAudioType;
    private boolean mIsCollect;
    /**
     * Holds a SongInfo or a DalteNixProduct depending on mAudioType; getUrl and toPlayable cast it
     * without checking.
     */
    private Object mEntity;
    private AlbumInfo mAlbum;
    private boolean mIsshowlyric;


    public AlbumInfo getAlbum() {
        return mAlbum;
    }

    public void setAlbum(AlbumInfo album) {
        this.mAlbum = album;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public long getAudioId() {
        return mAudioId;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public Object getEntity() {
        return mEntity;
    }

    public long getPlayId() {
        return mPlayId;
    }

    public boolean isIsCollect() {
        return mIsCollect;
    }

    public void parse(JSONObject jo){
        if(jo == null) return;

        mPlayId = jo.optLong("playid");
        mAlbumId = jo.optLong("albumid");
        mAudioType = jo.optInt("audiotype");
        mAudioId = jo.optLong("audioid");
        // A missing "iscollect" counts as collected, while a missing "isshowlyric" counts as off.
        mIsCollect = jo.optBoolean("iscollect", true);
        mIsshowlyric = jo.optBoolean("isshowlyric",false);
    }

    public void setCollect(boolean collect) {
        this.mIsCollect = collect;
    }

    public void setEntity(Object entity) {
        this.mEntity = entity;
    }

    public boolean getIsShowIyric(){
        return mIsshowlyric;
    }
    /**
     * The entity must be set and must match mAudioType, or the cast throws ClassCastException; a
     * type other than 0 or 1 yields an empty string.
     */
    public String getUrl(){
        if(mAudioType == TypeSong){
            SongInfo songInfo = ((SongInfo)mEntity);
            return songInfo.getUrl();
        }else if(mAudioType == TypeProduct){
            DalteNixProduct product = ((DalteNixProduct)mEntity);
            ProductAudioInfo audioInfo = product.getProductAudioInfo();
            return audioInfo.getUrl();
        }
        return "";
    }


    /**
     * mAlbum must be set first, because its title is read before anything else. For a type other
     * than 0 or 1, the cover, title and URL keep PlayableItem's empty-string defaults and the item
     * stays not collected.
     */
    public PlayableItem toPlayable(){
        PlayableItem item = new PlayableItem();
        item.setAlbumTitle(mAlbum.getTitle());
        item.setAlbumId(getAlbumId());
        item.setId(getAudioId());
        item.setType(getAudioType());
        item.setIsShowLyric(getIsShowIyric());

        if(mAudioType == TypeSong){
            SongInfo songInfo = ((SongInfo)mEntity);
            CoverInfo coverInfo = songInfo.getCoverInfo();
            // A song without cover info gets empty cover strings rather than null.
            if(coverInfo != null) {
                item.setOriginCover(coverInfo.getOriginCover());
                item.setTinyCover(coverInfo.getTinyCover());
            }else{
                item.setOriginCover("");
                item.setTinyCover("");
            }
            item.setTitle(songInfo.getTitle());
            item.setUrl(songInfo.getUrl());
            item.setIsCollect(this.isIsCollect());
        }else if(mAudioType == TypeProduct){
            DalteNixProduct product = ((DalteNixProduct)mEntity);
            // Product covers and title come from the book, while the URL comes from the product's
            // audio info.
            DalteNix book = product.getBook();
            ProductAudioInfo audioInfo = product.getProductAudioInfo();
            item.setOriginCover(book.getCoverOrigin());
            item.setTinyCover(book.getCoverThumb());
            item.setTitle(book.getTitle());
            item.setUrl(audioInfo.getUrl());
            item.setIsCollect(this.isIsCollect());
        }

        return item;
    }
}
