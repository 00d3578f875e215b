/*
 * Gson-mapped response holding a class schedule: ent carries the full course list and a map from
 * an integer key to the courses placed under that key, each course with an id, name, description
 * and color string.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ClassScheduleResponse implements Serializable {

    @SerializedName("ent")
    public ClassScheduleEnt ent;

    public static class ClassScheduleEnt {

        @SerializedName("course_meta_list")
        public List<CourseData> allCourse;

        @SerializedName("week_course_map")
        public Map<Integer, List<CourseData>> weekCourse;
    }

    public static class CourseData {

        @SerializedName("course_id")
        public long courseId;

        @SerializedName("course_name")
        public String courseName;

        @SerializedName("course_desc")
        public String courseDesc;

        @SerializedName("color")
        public String color;

        /**
         * No annotation, so Gson fills it only from a JSON key named isSelected; otherwise it
         * stays false until set in code.
         */
        public boolean isSelected;
    }
}
