/*
 * Gson-mapped level list whose payload sits under ent as a GameDetail. That detail holds the
 * avatar and nick name, a GameInfo and the per-level entries. findLevel picks one entry by id, and
 * LevelInfo.applyLevelState can then copy that entry's progress onto a level.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LevelListResponse implements Serializable {
    @SerializedName("ent")
    public GameDetail entity ;

    /**
     * Linear search that returns the first entry whose levelId matches. It returns null when ent
     * or its list is missing or no id matches; a later entry with the same id is never returned.
     */
    public LevelItem findLevel(long levelId) {
        if (entity != null && entity.levelList != null) {
            for (LevelItem item : entity.levelList) {
                if (item.levelId == levelId) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class GameDetail implements Serializable{
        @SerializedName("avatar")
        public String avatar ;
        @SerializedName("nick_name")
        public String nickName ;
        @SerializedName("game_info")
        public GameInfo gameInfo ;
        @SerializedName("level_list")
        public List<LevelItem> levelList ;
    }

    public static class GameInfo implements Serializable{
        @SerializedName("cover_v2")
        public String coverV2;
        @SerializedName("word_version")
        public long wordVersion;
        @SerializedName("user_word_version")
        public String userWordVersion;
    }

    /**
     * Per-level progress as the list reports it. Its need_vip key feeds the field that LevelInfo
     * reads from need_vip_mock.
     */
    public static class LevelItem implements Serializable{
        @SerializedName("level_id")
        public long levelId;
        @SerializedName("level")
        public int level;
        @SerializedName("is_lock")
        public boolean isLock;
        @SerializedName("is_finish")
        public boolean isFinish;
        @SerializedName("star")
        public String star;
        @SerializedName("star_v2")
        public String starV2;
        @SerializedName("need_vip")
        public boolean needVip;
    }
}
