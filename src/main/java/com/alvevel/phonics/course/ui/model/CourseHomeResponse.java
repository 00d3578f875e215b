/*
 * Gson model of the course home reply, whose ent object becomes a CourseDetail carrying the header
 * text and images, today's tasks, topics and robot roles. Every type here implements Serializable,
 * so the whole tree can be written with Java serialization. The two transient flags on
 * CourseDetail are skipped by both Gson and Java serialization and read false on a deserialized
 * copy. RobotRole and ImageInfo define equality over a subset of their fields, which decides when
 * two roles or images count as the same in comparisons and hash-based collections.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CourseHomeResponse  implements Serializable {

    @SerializedName("ent")
    public CourseDetail detail;


    public static class CourseDetail implements Serializable{
        /**
         * Boxed, so it stays null when position_id is absent, unlike the primitive fields, which
         * fall back to 0.
         */
        @SerializedName("position_id")
        public Long positionId;

        @SerializedName("course_id_s")
        public String courseIds;

        @SerializedName("course_name")
        public String courseName;

        @SerializedName("course_name_display")
        public String courseNameDisplay;

        @SerializedName("level")
        public String level;

        @SerializedName("remind_text")
        public String remindText;

        /**
         * Primitive long, so a missing key reads as 0.
         */
        @SerializedName("today_study_time")
        public long todayStudyTime;

        /**
         * Kept as a string, not a number.
         */
        @SerializedName("persist_study_day")
        public String persistStudyDay;

        @SerializedName("course_header_img")
        public String courseHeaderImg;

        @SerializedName("course_header_img_back_color")
        public String courseHeaderImgBackColor;

        /**
         * Holds one header image variant for iphone and one for ipad.
         */
        @SerializedName("course_header_img_v2")
        public HeaderImages courseHeaderImgV2;

        @SerializedName("today_task_list")
        public List<DailyTask> todayTaskList;

        @SerializedName("topic_list")
        public List<CourseTopic> topicList;

        @SerializedName("robot_list")
        public List<RobotRole> robotList;

        /**
         * Transient, so it is never filled from the reply and stays false until set in code.
         */
        public transient boolean robotFloatWindowVisible = false; //首页机器人弹窗是否可见

        /**
         * Whether this detail came from the cached reply (set by the course home screen).
         */
        public transient boolean loaded;
    }

    /**
     * One entry of today's task list; the finish and total counts are plain ints that read as 0
     * when missing.
     */
    public static class DailyTask implements Serializable {
        @SerializedName("task_id")
        public long taskId;

        @SerializedName("task_name")
        public String taskName;

        @SerializedName("task_total_num")
        public int taskTotalNum;

        @SerializedName("task_finish_num")
        public int taskFinishNum;

        @SerializedName("task_status")
        public int taskStatus;

        @SerializedName("task_url")
        public String taskUrl;
    }

    /**
     * Like the other nested types, this one implements Serializable.
     */
    public static class HeaderImages implements Serializable {
        @SerializedName("iphone")
        public ImageInfo iphone;

        @SerializedName("ipad")
        public ImageInfo ipad;
    }

    public static class CourseTopic implements Serializable {
        @SerializedName("topic_id")
        public long topicId;

        @SerializedName("topic_name")
        public String topicName;

        @SerializedName("topic_img")
        public String topicImg;

        @SerializedName("topic_status")
        public int topicStatus;

        @SerializedName("topic_url")
        public String topicUrl;
    }

    public static class RobotRole implements Serializable {
        @SerializedName("role_id")
        public int roleId;

        @SerializedName("img_on")
        public ImageInfo imgOn;

        @SerializedName("img_off")
        public ImageInfo imgOff;

        @SerializedName("img_speak")
        public ImageInfo imgSpeak;

        @SerializedName("msg")
        public String message;

        @SerializedName("route")
        public String route;

        @SerializedName("role_bg")
        public String roleBg;

        @SerializedName("audio")
        public String audio;

        @SerializedName("is_selected")
        public boolean selected;

        /**
         * Equality uses only roleId, the on and off images and route. message, roleBg, audio, imgSpeak and
         * selected are ignored, so selecting a role does not change equality.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RobotRole robotRole = (RobotRole) o;
            if (roleId != robotRole.roleId) return false;
            // Images are compared through ImageInfo.equals, so images that differ only in
            // backColor still match.
            if (!Objects.equals(imgOn, robotRole.imgOn)) return false;
            if (!Objects.equals(imgOff, robotRole.imgOff))
                return false;
            return Objects.equals(route, robotRole.route);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the four fields that equals compares, so equal roles produce equal
            // hash codes.
            return Objects.hash(roleId, imgOn, imgOff, route);
        }
    }

    /**
     * Image descriptor with a numeric type, a URL and a background colour.
     */
    public static class ImageInfo implements Serializable {
        @SerializedName("type")
        public int type;

        @SerializedName("url")
        public String url;

        @SerializedName("back_color")
        public String backColor;

        /**
         * Compares type and url only, so backColor is ignored: two images of type 1 with the same
         * url but back colours "#fff" and "#000" are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ImageInfo imageInfo = (ImageInfo) o;
            if (type != imageInfo.type) return false;
            return Objects.equals(url, imageInfo.url);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, keeping hash codes consistent with it.
            return Objects.hash(type, url);
        }
    }
}
