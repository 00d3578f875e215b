/*
 * Gson-mapped ranking payload under ent. It holds an ordered rank list plus a separate owner
 * entry, each with nick name, avatar, duration, star count and rank position.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankResponse implements Serializable {
    @SerializedName("ent")
    public RankData entity ;

    public static class RankData implements Serializable{
        @SerializedName("rank")
        public List<RankEntry> rank ;
        @SerializedName("owner")
        public RankEntry owner ;
    }

    /**
     * The same shape serves both the list rows and the owner; missing numeric keys stay 0.
     */
    public static class RankEntry implements Serializable{
        @SerializedName("nick_name")
        public String nickName ;
        @SerializedName("avatar")
        public String avatar ;
        @SerializedName("duration")
        public long duration ;
        @SerializedName("star_count")
        public int starCount ;
        @SerializedName("rank")
        public int rank ;
    }
}
