/*
 * Gson-mapped response for one floating item: ent wraps a single item whose strings describe what
 * to show (icon, title, subtitle, button text and color, description), where to go (route), and
 * two tag ids.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FloatItemResponse implements Serializable {

    @SerializedName("ent")
    public FloatItemEnt ent;

    public static class FloatItemEnt implements Serializable {

        @SerializedName("item")
        public AdBarData data;

    }

    public static class AdBarData {

        @SerializedName("icon")
        public String icon;

        @SerializedName("title")
        public String title;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("button_text")
        public String buttonText;

        @SerializedName("button_color")
        public String buttonColor;

        @SerializedName("desc")
        public String desc;

        @SerializedName("route")
        public String route;

        /**
         * These two keys are camelCase, unlike the snake_case keys above, so the JSON must spell
         * exposureTagId and clickTagId exactly.
         */
        @SerializedName("exposureTagId")
        public String exposureTagId;

        @SerializedName("clickTagId")
        public String clickTagId;
    }

}
