/*
 * Maps each week number to its course ids. The map starts empty, so an absent key leaves an empty
 * map rather than null.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekCourseIdsResponse implements Serializable {
    @SerializedName("week_course_ids")
    public Map<Integer, List<Long>> weekCourseIds = new HashMap<>();
}
