/*
 * Gson-mapped response for a paged list of course tasks: ent holds the tasks, an offset and a more
 * flag for paging, and an empty_router string. Each task carries display text, a background image,
 * a subject, a numeric status and a list of buttons, each with its own text and router.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseListResponse implements Serializable {

    @SerializedName("ent")
    public CourseListEnt ent;


    public static class CourseListEnt implements Serializable {

        @SerializedName("task_list")
        public List<TaskItem> tasks;

        /**
         * Paging state from the server: offset as a long, and more as a flag Gson leaves false
         * when the key is absent.
         */
        @SerializedName("offset")
        public long offset;

        @SerializedName("more")
        public boolean hasMore;

        @SerializedName("empty_router")
        public String emptyRouter;


    }

    public static class TaskItem implements Serializable {

        @SerializedName("course_name")
        public String course_name;

        @SerializedName("title")
        public String title;

        @SerializedName("sub_title")
        public String sub_title;

        @SerializedName("background_img")
        public String background_img;

        @SerializedName("subject")
        public String subject;

        /**
         * "0"未开始
         * "1"已结束
         * "2"进行中
         */
        @SerializedName("course_status")
        public int status;

        /**
         * Each ButtonItem pairs its text with the router to open; the list is null if the key is
         * missing.
         */
        @SerializedName("buttons")
        public List<ButtonItem> buttons;


    }

    public static class ButtonItem implements Serializable {

        @SerializedName("button_text")
        public String text;

        @SerializedName("router")
        public String router;

    }

}
