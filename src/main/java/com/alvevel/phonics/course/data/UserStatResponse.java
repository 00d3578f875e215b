/*
 * Gson model for a user's statistics under "ent": counts of knowledge trees, likes, consecutive
 * right answers, points, courses finished this month and shells, plus a region string. Missing
 * counts read as 0.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserStatResponse implements Serializable {

    @SerializedName("ent")
    public UserStat ent;

    public static class UserStat implements Serializable {
        @SerializedName("knowledge_tree_count")
        public int knowledgeTreeCount;
        @SerializedName("liked_count")
        public int likedCount;
        @SerializedName("continuous_right_no")
        public int continuousRightNo;
        @SerializedName("point_no")
        public int pointNo;
        @SerializedName("month_finish_course_no")
        public int monthFinishCourseNo;
        @SerializedName("shell_count")
        public int shellCount;
        @SerializedName("region")
        public String region;
    }
}
