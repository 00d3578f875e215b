/*
 * Gson request body reporting one finished quiz game: user, level, game, result, stars, word count
 * and duration.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostQuizResultRequest implements Serializable {
    @SerializedName("uid")
    public long uid;
    @SerializedName("level_id")
    public long levelId;
    @SerializedName("game_id")
    public long gameId;
    @SerializedName("result")
    public String result;
    @SerializedName("stars")
    public int stars;
    @SerializedName("word_num")
    public int wordNum;
    @SerializedName("duration")
    public long duration;
    /**
     * Being transient, it is skipped by both Gson and Java serialization, so it is never sent and
     * is lost when the object is serialized.
     */
    public transient ResultParam resultParam;

    public static class ResultParam implements Serializable {
        @SerializedName("avatar")
        public String avatarUrl;
        @SerializedName("word_lists")
        public List<QuizLevelData.QuizLevelWord> wordList;
        @SerializedName("total_star")
        public int totalStar;
        @SerializedName("word_num")
        public int wordNum;
    }
}
