/*
 * Gson model of the home ad payload: ent holds ad_items, a list of groups that each pair an
 * integer ad_type with their AdItem list.
 */
package com.alvevel.phonics.base.model;

import cn.cydevex.ad.model.AdItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeV6AdResponse {

    public static class HomeAdItem {
        @SerializedName("ad_type")
        public int adType;

        @SerializedName("items")
        public List<AdItem> adItems;
    }

    public static class HomeV6AdEnt {
        @SerializedName("ad_items")
        public List<HomeAdItem> adItems;
    }

    @SerializedName("ent")
    public HomeV6AdEnt ent;
}
