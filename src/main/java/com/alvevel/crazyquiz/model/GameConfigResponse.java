/*
 * Gson-mapped game configuration whose payload sits under the JSON key ent. It holds a list of
 * LevelInfo entries plus a cover, title, description and a local minimum score.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameConfigResponse implements Serializable {
    @SerializedName("ent")
    public GameConfig entity ;

    public static class GameConfig implements Serializable{
        @SerializedName("level_list")
        public List<LevelInfo> levelList ;
        /**
         * Stays 0 when the key is absent, because Gson leaves primitive fields at their default.
         */
        @SerializedName("local_min_score")
        public int localMinScore ;
        @SerializedName("cover")
        public String cover ;
        @SerializedName("title")
        public String title ;
        @SerializedName("desc")
        public String desc ;
    }
}
