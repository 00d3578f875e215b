/*
 * Gson request body with a word_list of entries, each pairing a word with an integer result.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhonicsReportRequest {

    public static class Word {

        @SerializedName("word")
        public String word;

        @SerializedName("result")
        public int result;
    }

    @SerializedName("word_list")
    public List<Word> wordList;
}
