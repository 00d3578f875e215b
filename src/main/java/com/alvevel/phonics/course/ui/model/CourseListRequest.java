/*
 * Gson request body asking for a course list by an integer type; left unset, it sends 0.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseListRequest implements Serializable {

    @SerializedName("type")
    public int type;
}
