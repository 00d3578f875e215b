/*
 * Gson model for a course list. "ent" carries a flat list of courses and a map from week number to
 * that week's courses.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CourseListResponse implements Serializable {
    @SerializedName("ent")
    public CourseEnt ent;

    public static class CourseEnt {
        @SerializedName("course_meta_list")
        public List<CourseItem> courseMetaList;

        @SerializedName("week_course_map")
        public Map<Integer, List<CourseItem>> weekCourseMap; // 1: [CouserItem]
    }

    public static class CourseItem {
        @SerializedName("course_id")
        public long courseId;
        @SerializedName("course_name")
        public String courseName;
        @SerializedName("course_desc")
        public String courseDesc;
        @SerializedName("color")
        public String color;

        /**
         * Has no annotation, so Gson reads it under the key "selected"; without that key it stays
         * false.
         */
        public boolean selected;
    }
}
