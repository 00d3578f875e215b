/*
 * Gson-mapped response listing quiz subjects: ent wraps a list in which each entry pairs a flag
 * string with a name.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuizSubjectResponse implements Serializable {

    @SerializedName("ent")
    public QuizSubjectEnt ent;

    public static class QuizSubjectEnt implements  Serializable {

        /**
         * Null, not empty, when the key is missing from the JSON.
         */
        @SerializedName("question_book_subject_list")
        public List<QuizEnt> data;

    }

    public static class QuizEnt implements Serializable {

        @SerializedName("flag")
        public String flag;

        @SerializedName("name")
        public String name;

    }
}
