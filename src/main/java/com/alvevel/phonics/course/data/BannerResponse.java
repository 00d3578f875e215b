/*
 * Gson model for a banner reply. The JSON object under "ent" holds one "item", whose string fields
 * give the banner's icon, route, titles, description, button text and colour, and the tag ids for
 * exposure and click. Any key missing from the JSON leaves its field null.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BannerResponse implements Serializable {
    @SerializedName("ent")
    public BannerEnt ent;

    public static class BannerEnt implements Serializable {
        @SerializedName("item")
        public BannerItem item;
    }

    public static class BannerItem {
        @SerializedName("icon")
        public String icon;
        @SerializedName("route")
        public String route;
        @SerializedName("title")
        public String title;
        @SerializedName("sub_title")
        public String subTitle;
        @SerializedName("desc")
        public String desc;
        @SerializedName("button_text")
        public String buttonText;
        @SerializedName("button_color")
        public String buttonColor;
        @SerializedName("exposureTagId")
        public String exposureTagId;
        @SerializedName("clickTagId")
        public String clickTagId;
    }
}
