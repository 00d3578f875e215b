/*
 * Serializable Gson model holding only the course_id_s string as courseIdS.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseIdInfo implements Serializable {
    @SerializedName("course_id_s")
    public String courseIdS;
}
