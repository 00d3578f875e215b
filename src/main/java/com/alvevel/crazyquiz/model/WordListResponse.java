/*
 * Gson-mapped list of words, each paired with an integer result. Unlike the other models it is not
 * Serializable and has no ent wrapper.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordListResponse {
    @SerializedName("word_list")
    public List<WordResult> wordList ;

    public static class WordResult {
        @SerializedName("word")
        public String word ;
        @SerializedName("result")
        public int result ;
    }
}
