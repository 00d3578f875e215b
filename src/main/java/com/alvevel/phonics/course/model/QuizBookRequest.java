/*
 * Gson request body for one page of quiz-book questions; pageNum starts at 1 and pageSize at 10,
 * so an untouched request asks for the first ten, while subject stays null and answer 0.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizBookRequest implements Serializable {

    @SerializedName("page_num")
    public long pageNum = 1;
    @SerializedName("page_size")
    public long pageSize = 10;
    @SerializedName("subject")
    public String subject;
    @SerializedName("answer")
    public int answer;
}
