/*
 * Describes one level: its cover images, name, background music, star rules and word list, plus
 * progress flags from the server. applyLevelState overwrites those flags from a
 * LevelListResponse.LevelItem. getWordsKey joins every word's own key into a single string, passes
 * it through CharUtils.toKey, and caches the result on first use.
 */
package com.alvevel.crazyquiz.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.obvalia.utils.CharUtils;

import java.io.Serializable;
import java.util.List;

public class LevelInfo implements Serializable {
    @SerializedName("level_id")
    public long levelId ;
    @SerializedName("cover")
    public String cover ;
    @SerializedName("lock_cover")
    public String lockCover ;
    @SerializedName("bg_cover")
    public String bgCover ;
    @SerializedName("lock_bg_cover")
    public String lockBgCover ;
    @SerializedName("name")
    public String name ;
    @SerializedName("bgm")
    public String bgm ;
    @SerializedName("total_star")
    public int totalStar;
    @SerializedName("total_word")
    public int totalWord;
    @SerializedName("star_rule")
    public int[] starRule;
    @SerializedName("word_list")
    public List<WordItem> wordList;
    @SerializedName("star")
    public String star;
    @SerializedName("star_v2")
    public String starV2;
    @SerializedName("need_vip_mock")
    public boolean needVipMock = false;
    @SerializedName("is_lock")
    public boolean isLock = false;
    @SerializedName("is_finish")
    public boolean isFinish = false;
    @SerializedName("level")
    public int level = 0;


    public boolean isLocalLocked;
    public boolean isLocalFinished;

    /**
     * Copies six progress fields from the list entry, mapping needVip onto needVipMock. A null
     * entry returns early and leaves every field as it was.
     */
    public void applyLevelState(LevelListResponse.LevelItem levelItem) {
        if (levelItem == null) {
            return;
        }
        star = levelItem.star;
        starV2 = levelItem.starV2;
        needVipMock = levelItem.needVip;
        isLock = levelItem.isLock;
        isFinish = levelItem.isFinish;
        level = levelItem.level;
    }

    /**
     * Cached result of getWordsKey; once filled it is reused even if wordList changes later.
     */
    private String cacheKey;

    public String getWordsKey() {
        if (TextUtils.isEmpty(cacheKey)) {
            // A null word list counts as size zero, so no item is read.
            int size = wordList != null ? wordList.size() : 0;
            StringBuilder builder = new StringBuilder();
            // Each word key is followed by an underscore, so keys a and b join to a_b_ before
            // being passed to CharUtils.toKey.
            for (int i = 0; i < size; i++) {
                WordItem item = wordList.get(i);
                builder.append(item.getKey());
                builder.append("_");
            }
            cacheKey = CharUtils.toKey(builder.toString());
        }
        return cacheKey;
    }

    /**
     * One quiz word with its answer, audio, text image, picture and translation; correct stays 0
     * unless the JSON supplies it.
     */
    public static class WordItem implements Serializable {
        @SerializedName("word_id")
        public long wordId ;
        @SerializedName("answer")
        public String answer ;
        @SerializedName("audio")
        public String audio ;
        @SerializedName("text_image")
        public String textImage ;
        @SerializedName("image")
        public String image ;
        @SerializedName("translate")
        public String translate;

        @SerializedName("correct")
        public int correct = 0;
        private String cacheKey;

        /**
         * Builds the key from textImage and image joined by an underscore and caches it. Two items
         * with the same pair get the same key, and a null field enters the concatenation as the
         * text null.
         */
        public String getKey() {
            if (TextUtils.isEmpty(cacheKey)) {
                cacheKey = CharUtils.toKey(textImage + "_" + image);
            }
            return cacheKey;
        }
    }
}
