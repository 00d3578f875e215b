/*
 * Gson model of a paged task-card reply. Its ent holds the card list, and each card carries
 * buttons made of a label and a router, plus an offset and a more flag for paging. All types are
 * Serializable.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseTaskResponse  implements Serializable {
    @SerializedName("ent")
    public TaskList data;

    public static class TaskList  implements Serializable{
        @SerializedName("task_list")
        public List<TaskCard> taskList;

        /**
         * Key empty_router, held as emptyRouter.
         */
        @SerializedName("empty_router")
        public String emptyRouter;

        /**
         * Primitive long, so it reads as 0 when the key is missing.
         */
        @SerializedName("offset")
        public long offset;

        /**
         * Read from the key "more", not "has_more".
         */
        @SerializedName("more")
        public boolean hasMore;
    }

    public static class TaskCard  implements Serializable{
        @SerializedName("course_name")
        public String courseName;

        @SerializedName("title")
        public String title;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("buttons")
        public List<TaskButton> buttons;

        @SerializedName("subject")
        public String subject;

        @SerializedName("background_img")
        public String backgroundImg;

        @SerializedName("course_status")
        public int courseStatus;
    }

    public static class TaskButton  implements Serializable{
        @SerializedName("button_text")
        public String buttonText;

        @SerializedName("router")
        public String router;
    }
}
