/*
 * Gson request body sending, for each integer key, the list of course ids to store there; the map
 * starts empty, so callers can put entries without a null check.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassScheduleUpdateRequest implements Serializable {

    @SerializedName("week_course_ids")
    public Map<Integer, List<Long>> weedCourseIds = new HashMap<>();
}
