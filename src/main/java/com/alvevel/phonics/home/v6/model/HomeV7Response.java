/*
 * Gson and Serializable models for the home screen payload. One HomeContent holds the background,
 * lottie and float settings, robot roles, ads, grouped and ungrouped position items, a task list
 * and learning info. PositionItem is the shared entry type for middleItems and every ItemGroup.
 * The only logic is TaskItem's percentage parsing and AdItem2's equality by content.
 */
package com.alvevel.phonics.home.v6.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alvevel.phonics.course.ui.model.CourseHomeResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeV7Response implements Serializable {

    @SerializedName("ent")
    public HomeContent content;

    public static class HomeContent implements Serializable {

        @SerializedName("bg")
        public String bg;

        @SerializedName("treasure_box_lottie")
        public String treasureBoxLottie;

        @SerializedName("float_item")
        public FloatItem floatItem;

        @SerializedName("top_right_float_items")
        public ItemGroup topRightFloatItems;

        @SerializedName("robot_list")
        public List<CourseHomeResponse.RobotRole> robotList;

        /**
         * Ads use AdItem2 rather than PositionItem, so their equality is decided by title and
         * router.
         */
        @SerializedName("ads")
        public List<AdItem2> ads;

        @SerializedName("middle_items")
        public List<PositionItem> middleItems;

        @SerializedName("bottom_items")
        public List<ItemGroup> bottomItems;

        @SerializedName("task_title")
        public String taskTitle;

        @SerializedName("task_list")
        public List<TaskItem> taskList;

        @SerializedName("learn_info")
        public LearnInfo learnInfo;

        /**
         * transient, so neither Gson nor Java serialization reads or writes it, and it is false in
         * every freshly parsed or deserialized object.
         */
        public transient boolean loaded;
    }

    public static class FloatItem implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("button_text")
        public String buttonText;
        @SerializedName("background")
        public String background;
        @SerializedName("router")
        public String router;
    }

    public static class LearnInfo implements Serializable {

        @SerializedName("is_show_remind")
        public boolean showRemind;

        @SerializedName("text")
        public String text;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("router")
        public String router;

        @SerializedName("knowledge_tree_count")
        public String knowledgeTreeCount;
    }

    public static class TaskItem implements Serializable {

        @SerializedName("type")
        public String type;

        @SerializedName("title")
        public String title;

        @SerializedName("subtitle")
        public String subtitle;

        @SerializedName("status")
        public int status;

        @SerializedName("status_text")
        public String statusText;

        @SerializedName("can_not_msg")
        public String canNotMsg;

        @SerializedName("order")
        public int order;

        @SerializedName("is_can_jump")
        public boolean canJump;

        @SerializedName("router")
        public String router;

        @SerializedName("finish_percent")
        public String finishPercent;

        @SerializedName("background_color")
        public String backgroundColor;

        @SerializedName("course_type")
        public int courseType;

        /**
         * transient like loaded: never filled from JSON, and 0 after deserialization.
         */
        public transient int progress;

        /**
         * Parses finishPercent as a float, so "42.5" gives 42.5f, while null, empty or non-numeric
         * text makes parseFloat throw, which is caught and turned into 0f.
         */
        public float getFinishPercentValue() {
            try {
                return Float.parseFloat(finishPercent);
            } catch (Exception e) {
                return 0f;
            }
        }
    }

    public static class AdItem2 implements Serializable {

        @SerializedName("id")
        public long id;

        @SerializedName("title")
        public String title;

        @SerializedName("router")
        public String router;

        /**
         * Two ads are equal when title and router both match, with null matching null, whatever
         * their ids, so ids 1 and 2 with the same title and router compare equal.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof AdItem2) {
                return TextUtils.equals(title, ((AdItem2) obj).title)
                        && TextUtils.equals(router, ((AdItem2) obj).router);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the title only, which agrees with equals because equal ads always share a
            // title; ads differing only by router get the same hash but stay unequal.
            return title == null ? 0 : title.hashCode();
        }
    }

    public static class ItemGroup implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("items")
        public List<PositionItem> items;
    }

    /**
     * Element type of middleItems, ItemGroup.items and the lists held by the ad recycler items.
     */
    public static class PositionItem implements Serializable {

        @SerializedName("title")
        public String title;

        @SerializedName("icon")
        public String icon;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("router")
        public String router;

        /**
         * A long, matching the type of PositionRequest.positionId.
         */
        @SerializedName("position_id")
        public long positionId;

        @SerializedName("name")
        public String name;

        @SerializedName("background")
        public String background;

        @SerializedName("equity_func_point")
        public String equityFuncPoint;

        @SerializedName("remind_text")
        public String remindText;
    }

}
