/*
 * Gson model of one quiz level and its words. apply copies status fields from a home response
 * entry onto an existing level. md5Hex builds a cached key by joining the per-word hashes from
 * getMd5Hex and hashing the joined string.
 */
package com.alvevel.crazyquiz.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import utils.Md5Utils;

public class QuizLevelData implements Serializable { // 一关数据

    public static class QuizLevelWord implements Serializable { // 一道题数据

        @SerializedName("word_id")
        public long id;
        @SerializedName("answer")
        public String answer;
        @SerializedName("image")
        public String image;
        @SerializedName("text_image")
        public String text_image;
        @SerializedName("translate")
        public String translate;
        @SerializedName("audio")
        public String audio;
        @SerializedName("correct")
        public int correct = 0;
        private String md5Hex;

        /**
         * Hashes text_image + "_" + image; a null field joins as the text "null". The result is
         * cached after the first computation and is not refreshed if those fields change later.
         */
        public String getMd5Hex() {
            if (TextUtils.isEmpty(md5Hex)) {
                md5Hex = Md5Utils.md5(text_image + "_" + image);
            }
            return md5Hex;
        }
    }

    @SerializedName("level_id")
    public long id;
    @SerializedName("level")
    public int level;
    @SerializedName("bgm")
    public String bgm;
    @SerializedName("bg_cover")
    public String background;
    @SerializedName("lock_bg_cover")
    public String backgroundLocked;
    @SerializedName("cover")
    public String cover;
    @SerializedName("lock_cover")
    public String coverLocked;
    @SerializedName("total_star")
    public int totalStar;
    @SerializedName("total_word")
    public int totalWord;
    @SerializedName("word_list")
    public List<QuizLevelWord> wordList;
    @SerializedName("star_rule")
    public int[] starRule;
    @SerializedName("name")
    public String name;
    @SerializedName("star")
    public String starUrl;
    @SerializedName("star_v2")
    public String starUrlV2;
    @SerializedName("is_lock")
    public boolean isLock;
    @SerializedName("is_finish")
    public boolean isFinish;
    @SerializedName("need_vip_mock")
    public boolean isNeedVip = false;
    public boolean isSelected; // 是否选中该关
    public boolean isNeedBreath; // 是否需要呼吸 loading

    /**
     * A null argument changes nothing. Only these six fields are copied; the words, covers and
     * other fields keep their values.
     */
    public void apply(QuizHomeResponse.LevelData levelData) {
        if (levelData == null) {
            return;
        }

        starUrl = levelData.star;
        starUrlV2 = levelData.starUrlV2;
        isNeedVip = levelData.isNeedVip;
        isLock = levelData.isLock;
        isFinish = levelData.isFinish;
        level = levelData.level;
    }

    private String md5Hex;

    /**
     * For two words with hashes a and b, the joined text is "a_b_" and that text is hashed. A null
     * or empty wordList hashes the empty string. The cached value is not recomputed if wordList
     * changes later.
     */
    public String md5Hex() {
        if (TextUtils.isEmpty(md5Hex)) {
            int wordLen = wordList != null ? wordList.size() : 0;
            StringBuilder joinWords = new StringBuilder();
            for (int i = 0; i < wordLen; i++) {
                String single = wordList.get(i).getMd5Hex() + "_";
                joinWords.append(single);
            }
            md5Hex = Md5Utils.md5(joinWords.toString());
        }
        return md5Hex;
    }

}
