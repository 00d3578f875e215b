/*
 * Gson model for the question-book subject list under "ent". Each subject is a flag string and a
 * display name, and both are null when their keys are missing.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubjectListResponse implements Serializable {
    @SerializedName("ent")
    public SubjectEnt ent;

    public static class SubjectEnt implements Serializable {
        @SerializedName("question_book_subject_list")
        public List<SubjectItem> subjectList;
    }

    public static class SubjectItem implements Serializable {
        @SerializedName("flag")
        public String flag;
        @SerializedName("name")
        public String name;
    }
}
