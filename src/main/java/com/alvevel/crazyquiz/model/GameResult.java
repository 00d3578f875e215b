/*
 * Per-level play result written as uid, game_id, level_id, result, duration, word_num and stars.
 * An attached GameSummary carries the star total, word count, word list and avatar, but is never
 * written with them.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameResult implements Serializable {
    @SerializedName("uid")
    public long userId ;
    @SerializedName("game_id")
    public long gameId ;
    @SerializedName("level_id")
    public long levelId ;
    @SerializedName("result")
    public String result ;
    @SerializedName("duration")
    public long duration ;
    @SerializedName("word_num")
    public int wordNum ;
    @SerializedName("stars")
    public int stars;

    /**
     * Marked transient, so neither Gson nor Java serialization writes or reads it; it exists only
     * in memory on this object.
     */
    public transient GameSummary summary;

    public static class GameSummary implements Serializable{
        @SerializedName("total_star")
        public int totalStar ;
        @SerializedName("word_num")
        public int wordNum ;
        @SerializedName("word_lists")
        public List<LevelInfo.WordItem> wordLists ;
        @SerializedName("avatar")
        public String avatar ;
    }
}
