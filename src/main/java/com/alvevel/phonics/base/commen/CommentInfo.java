package com.alvevel.phonics.base.commen;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A guide card as /ugc/daltenix/guidcard/get returns it in ent.info: the card picture, an optional
 * second picture, the link it opens, its title and text and the card type.
 */
public class CommentInfo implements Serializable {

    private String cover;
    private String url;
    private String extUrl;
    private String title;
    private String desc;
    private String type;

    /**
     * A null object leaves every field unchanged; missing keys read as empty strings.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        cover = jsonObject.optString("cover");
        url = jsonObject.optString("url");
        extUrl = jsonObject.optString("exturl");
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        type = jsonObject.optString("type");
    }

    public String getCover() {
        return cover;
    }

    public String getCoverUrl() {
        return cover;
    }

    public String getLinkUrl() {
        return url;
    }

    public String getExtraUrl() {
        return extUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    /**
     * A card opens something only when it has a link.
     */
    public boolean isJumpable() {
        return !TextUtils.isEmpty(url);
    }
}
