/*
 * Gson model of an ad response: the "ent" object holds the "ad_items" list of groups, each with an
 * "ad_type" int and its "items" list.
 */
package com.alvevel.phonics.base.ad;

import cn.cydevex.ad.model.AdItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdResponse {

    @SerializedName("ent")
    public AdEntity entity;

    public static class AdEntity {
        @SerializedName("ad_items")
        public List<AdGroup> adItems;
    }

    public static class AdGroup {
        @SerializedName("ad_type")
        public int adType;

        @SerializedName("items")
        public List<AdItem> items;
    }
}
