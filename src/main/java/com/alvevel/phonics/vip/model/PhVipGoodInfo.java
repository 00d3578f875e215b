/*
 * Carries one goods item, made of its id plus a popup image URL and a share image URL, each with a
 * getter and setter; @Keep stops the shrinker from renaming or removing these members.
 */
package com.alvevel.phonics.vip.model;

import androidx.annotation.Keep;

@Keep
public class PhVipGoodInfo {

    private String img_share_url;

    public long getGood_id() {
        return good_id;
    }

    public String getImg_pop_url() {
        return img_pop_url;
    }

    public String getImg_share_url() {
        return img_share_url;
    }

    private long good_id;
    private String img_pop_url;

    public void setGood_id(long good_id) {
        this.good_id = good_id;
    }

    public void setImg_pop_url(String img_pop_url) {
        this.img_pop_url = img_pop_url;
    }

    public void setImg_share_url(String img_share_url) {
        this.img_share_url = img_share_url;
    }
}
