/*
 * Gson model of a ranking reply: a top-level type plus an ent list of entries. Each entry holds a
 * user's rank, uid, name, avatar, score, unit, region, like status and whether it is the logged-in
 * user. Unlike most models here, none of these types is Serializable.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankResponse {
    @SerializedName("type")
    public int type;

    @SerializedName("ent")
    public RankList data;

    public static class RankList {
        @SerializedName("rank_list")
        public List<RankUserEntry> rankList;
    }

    public static class RankUserEntry {
        @SerializedName("rank")
        public int rank;

        @SerializedName("uid")
        public long uid;

        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public String avatar;

        /**
         * The score arrives as a string, not a number.
         */
        @SerializedName("score")
        public String score;

        @SerializedName("is_login_user")
        public boolean isLoginUser;

        @SerializedName("unit_name")
        public String unitName;

        @SerializedName("like_status")
        public int likeStatus;

        @SerializedName("region")
        public String region;
    }
}
