/*
 * Gson model of a response holding only the next unfinished lesson, with its lesson and course
 * names, cover image URL and router string.
 */
package com.alvevel.phonics.home.v6.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class HomeV6Response {

    @SerializedName("ent")
    public EntInfo ent;

    public static class EntInfo {
        @SerializedName("next_undone_lesson")
        public UndoneLesson nextUndoneLesson;
    }

    public static class UndoneLesson {
        @SerializedName("lesson_name")
        public String lessonName;

        @SerializedName("course_name")
        public String courseName;

        @SerializedName("course_cover_url")
        public String coverUrl;

        @SerializedName("course_router")
        public String router;
    }
}
