/*
 * Gson request body with one course id sent as a string under course_id_s, unlike the long course
 * ids in the schedule models.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseHomeRequest implements Serializable {

    @SerializedName("course_id_s")
    public String courseId;
}
