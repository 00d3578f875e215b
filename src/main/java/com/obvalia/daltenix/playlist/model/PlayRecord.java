/*
 * Play-history record: parseJson fills ids, audio type and flags, and the audio object and album
 * are attached afterwards through setAudio and setAlbum. getTitle and toPlayItem cast audio
 * according to audioType, so the object set must match the parsed type or a ClassCastException
 * follows. toPlayItem flattens the record into a PlayItem and reads the album's title, so setAlbum
 * must be called first.
 */
package com.obvalia.daltenix.playlist.model;

import app.daltenix.model.AudioInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class PlayRecord implements Serializable {
    private long playId;
    private long albumId;
    private long audioId;
    private int audioType;
    private boolean collected;
    private boolean showLyric;

    // AudioItem when audioType is 1, ProductInfo when audioType is 0
    private Object audio;
    private Album album;

    public Album getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getAudioId() {
        return audioId;
    }

    // 1: AudioItem, 0: ProductInfo
    public int getAudioType() {
        return audioType;
    }

    public Object getAudio() {
        return audio;
    }

    public boolean isShowLyric() {
        return showLyric;
    }

    public long getPlayId() {
        return playId;
    }

    // returns the audio's url
    public String getTitle(){
        // Any audioType other than 0 or 1 gives an empty string.
        if (audioType == 1) {
            AudioItem audioItem = (AudioItem) audio;
            return audioItem.getUrl();
        } else if (audioType == 0){
            ProductInfo productInfo = (ProductInfo) audio;
            return productInfo.getAudio().getUrl();
        }
        return "";
    }

    public boolean isCollected() {
        return collected;
    }

    public void parseJson(JSONObject audioObj) {
        if (null == audioObj) {
            return;
        }
        playId = audioObj.optLong("playid");
        albumId = audioObj.optLong("albumid");
        audioType = audioObj.optInt("audiotype");
        audioId = audioObj.optLong("audioid");
        // An absent iscollect key counts as collected, while an absent isshowlyric key hides the
        // lyric.
        collected = audioObj.optBoolean("iscollect", true);
        showLyric = audioObj.optBoolean("isshowlyric", false);
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setAudio(Object audio) {
        this.audio = audio;
    }

    /**
     * Album title, ids, type and lyric flag are copied for every type; a null album throws
     * NullPointerException here.
     */
    public PlayItem toPlayItem() {
        PlayItem item = new PlayItem();
        item.setAlbumTitle(album.getTitle());
        item.setAlbumId(getAlbumId());
        item.setAudioId(getAudioId());
        item.setAudioType(getAudioType());
        item.setShowLyric(isShowLyric());
        if (audioType == 1) {
            AudioItem audioItem = (AudioItem) audio;
            CollectPicture collectPicture = audioItem.getCover();
            // A missing cover yields empty cover strings rather than null.
            if (null != collectPicture) {
                item.setCoverOrigin(collectPicture.getOrigin());
                item.setCoverTiny(collectPicture.getTiny());
            } else {
                item.setCoverOrigin("");
                item.setCoverTiny("");
            }
            item.setTitle(audioItem.getTitle());
            item.setUrl(audioItem.getUrl());
            item.setCollected(isCollected());
        } else if (audioType == 0){
            // Cover and title come from the DalteNixInfo part, and the url comes from the
            // AudioInfo part.
            ProductInfo productInfo = (ProductInfo) audio;
            DalteNixInfo dalteNixInfo = productInfo.getDalteNix();
            AudioInfo audioInfo = productInfo.getAudio();
            item.setCoverOrigin(dalteNixInfo.getCoverOrigin());
            item.setCoverTiny(dalteNixInfo.getCoverTiny());
            item.setTitle(dalteNixInfo.getTitle());
            item.setUrl(audioInfo.getUrl());
            item.setCollected(isCollected());
        }

        // For any other audioType the item keeps its defaults for cover, title, url and collected
        // flag.
        return item;
    }
}
