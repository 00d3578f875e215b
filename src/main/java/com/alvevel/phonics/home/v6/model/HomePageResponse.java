/*
 * Gson shape of the home-page reply: the ent wrapper gathers ads, a floating item, learning info,
 * a task list, robot roles and grouped item lists. Grouping is by type, not by name: bottom_items
 * holds TaskWithTitle groups, while middle_items and each group's items hold BottomTask entries.
 * Ads define value equality on title and route, and tasks parse their progress text into a float
 * on demand.
 */
package com.alvevel.phonics.home.v6.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alvevel.phonics.course.ui.model.CourseHomeResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class HomePageResponse implements Serializable {

    @SerializedName("ent")
    public HomePageEnt ent;

    public static class HomePageEnt implements Serializable {
        /**
         * transient, so neither Gson nor Java serialization writes or reads it; it is false after
         * parsing until code sets it.
         */
        public transient boolean isFromNotify;
        @SerializedName("ads")
        public List<Ads> ads;
        @SerializedName("float_item")
        public FloatItem float_item;
        @SerializedName("task_title")
        public String taskTitle;
        @SerializedName("learn_info")
        public LearnInfo learnInfo;
        @SerializedName("task_list")
        public List<HomeTaskList> taskList;
        @SerializedName("treasure_box_lottie")
        public String rewardBoxLottie;
        /**
         * Uses the robot role type from the course home response, so changes there change this
         * payload's parsing.
         */
        @SerializedName("robot_list")
        public List<CourseHomeResponse.RobotRole> robotList;
        @SerializedName("bg")
        public String robotBg;
        @SerializedName("top_right_float_items")
        public TaskWithTitle top_right_float_items;
        @SerializedName("bottom_items")
        public List<TaskWithTitle> bottom_tasks;
        @SerializedName("middle_items")
        public List<BottomTask> midTasks;
    }

    public static class HomeTaskList implements Serializable {
        @SerializedName("status")
        public int status;
        @SerializedName("title")
        public String title;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("order")
        public int order;
        @SerializedName("status_text")
        public String statusText;
        /**
         * Sent as text; read it through getFinishPercent for a number.
         */
        @SerializedName("finish_percent")
        public String finishPercent;
        @SerializedName("background_color")
        public String bgColor;
        @SerializedName("router")
        public String router;
        @SerializedName("type")
        public String type;
        @SerializedName("course_type")
        public int courseType;
        @SerializedName("can_not_msg")
        public String jumpMsg;
        @SerializedName("is_can_jump")
        public boolean canJump;
        /**
         * transient local index; never comes from the server and is 0 after parsing.
         */
        public transient int mCurIndex;


        /**
         * Parses the text as a float; null, empty or non-numeric text yields 0 because every
         * exception is caught. Example: "37.5" gives 37.5f, while "50%" gives 0 since parseFloat
         * rejects the percent sign.
         */
        public float getFinishPercent() {
            try {
                return Float.parseFloat(finishPercent);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static class Ads implements Serializable {
        @SerializedName("id")
        public long id;
        @SerializedName("router")
        public String route;
        @SerializedName("title")
        public String title;

        /**
         * Two ads are equal when title and route both match (null equals null), ignoring id; so
         * two ads with different ids but the same title and route count as one.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            boolean ret = obj instanceof Ads;
            ret = ret && TextUtils.equals(title, ((Ads) obj).title);
            ret = ret && TextUtils.equals(route, ((Ads) obj).route);
            return ret;
        }

        /**
         * Hashes the title alone, which stays consistent with equals because equal ads always
         * share a title; ads differing only in route share a hash bucket.
         */
        @Override
        public int hashCode() {
            return title == null ? 0 : title.hashCode();
        }
    }

    public static class LearnInfo implements Serializable {
        @SerializedName("text")
        public String title;
        @SerializedName("sub_title")
        public String sub_title;
        /**
         * The count arrives as a string.
         */
        @SerializedName("knowledge_tree_count")
        public String num;
        @SerializedName("is_show_remind")
        public boolean isShowRemind;
        @SerializedName("router")
        public String router;
    }

    public static class BottomTask implements Serializable {
        @SerializedName("position_id")
        public long id;
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        // 副标题
        @SerializedName("sub_title")
        public String sub_title;
        // 配图
        @SerializedName("icon")
        public String icon;
        // 底图
        @SerializedName("background")
        public String imgUrl;
        // 提示
        @SerializedName("remind_text")
        public String remindText;
        @SerializedName("router")
        public String router;

        @SerializedName("equity_func_point")
        public String equity_func_point;
    }

    /**
     * A titled group with its own icon and router wrapping a list of BottomTask items.
     */
    public static class TaskWithTitle implements Serializable {
        @SerializedName("items")
        public List<BottomTask> items;
        @SerializedName("icon")
        public String icon;
        @SerializedName("name")
        public String title;
        @SerializedName("router")
        public String router;
    }

    public static class FloatItem implements Serializable {
        //浮窗图片地址
        @SerializedName("background")
        public String background;
        // 扩展文案
        @SerializedName("text")
        public String text;
        @SerializedName("button_text")
        public String button_text;
        //浮窗跳转路由
        @SerializedName("router")
        public String router;
    }
}
