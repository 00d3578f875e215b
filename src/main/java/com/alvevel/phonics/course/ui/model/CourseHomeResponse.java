package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Course home reply. The JSON key ent is mapped onto detail.
 */
public class CourseHomeResponse  implements Serializable {

    @SerializedName("ent")
    public CourseDetail detail;


    /**
     * Lists may be null when their key is absent from the reply.
     */
    public static class CourseDetail implements Serializable{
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
         * today_study_time is a number, while persist_study_day is kept as a String.
         */
        @SerializedName("today_study_time")
        public long todayStudyTime;

        @SerializedName("persist_study_day")
        public String persistStudyDay;

        @SerializedName("course_header_img")
        public String headImg;

        @SerializedName("course_header_img_back_color")
        public String headBgColor;

        /**
         * One header image per device class, under the iphone and ipad keys.
         */
        @SerializedName("course_header_img_v2")
        public HeaderImages headImages;

        @SerializedName("today_task_list")
        public List<DailyTask> taskList;

        @SerializedName("topic_list")
        public List<CourseTopic> topicList;

        @SerializedName("robot_list")
        public List<RobotRole> robotList;

        /**
         * transient keeps this out of Gson and Java serialization. It is false after every parse
         * or deserialization and is set only in the UI.
         */
        public transient boolean robotFloatWindowVisible = false; //首页机器人弹窗是否可见
    }

    public static class DailyTask implements Serializable {
        @SerializedName("task_id")
        public long id;

        @SerializedName("task_name")
        public String title;

        @SerializedName("task_total_num")
        public int totalCount;

        @SerializedName("task_finish_num")
        public int finishedCount;

        @SerializedName("task_status")
        public int status;

        @SerializedName("task_url")
        public String router;
    }

    /**
     * Unlike the other nested types, this one does not implement Serializable.
     */
    public static class HeaderImages {
        @SerializedName("iphone")
        public ImageInfo phoneImage;

        @SerializedName("ipad")
        public ImageInfo padImage;
    }

    public static class CourseTopic implements Serializable {
        @SerializedName("topic_id")
        public long id;

        @SerializedName("topic_name")
        public String name;

        @SerializedName("topic_img")
        public String headImg;

        @SerializedName("topic_status")
        public int status;

        @SerializedName("topic_url")
        public String router;
    }

    public static class RobotRole {
        @SerializedName("role_id")
        public int id;

        @SerializedName("img_on")
        public ImageInfo selectedImg;

        @SerializedName("img_off")
        public ImageInfo unSelectedImg;

        @SerializedName("img_speak")
        public ImageInfo speakImg;

        @SerializedName("msg")
        public String msg;

        @SerializedName("route")
        public String router;

        @SerializedName("role_bg")
        public String bg;

        @SerializedName("audio")
        public String audio;

        @SerializedName("is_selected")
        public boolean isSelected;

        /**
         * Equality uses only id, the on and off images and router. msg, bg, audio, speakImg and
         * isSelected are ignored, so selecting a role does not change equality.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RobotRole robotRole = (RobotRole) o;
            if (id != robotRole.id) return false;
            if (!Objects.equals(selectedImg, robotRole.selectedImg)) return false;
            if (!Objects.equals(unSelectedImg, robotRole.unSelectedImg))
                return false;
            return Objects.equals(router, robotRole.router);
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, which keeps equal roles at equal hash codes.
            return Objects.hash(id, selectedImg, unSelectedImg, router);
        }
    }

    public static class ImageInfo {
        @SerializedName("type")
        public int type;

        @SerializedName("url")
        public String url;

        @SerializedName("back_color")
        public String bgColor;

        /**
         * Equality uses type and url only. Two images that differ only in back_color are equal.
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
            // Built from the same two fields as equals.
            return Objects.hash(type, url);
        }
    }
}
