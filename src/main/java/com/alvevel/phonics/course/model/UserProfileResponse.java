/*
 * Gson-mapped response with one user's profile counts (streak of right answers, courses finished
 * in a month, knowledge tree, points, shells, likes), a region and a membership category.
 * getVipHeadRes turns that category into a head drawable id, and callers must check the result for
 * -1 before using it.
 */
package com.alvevel.phonics.course.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.module.res.Drawables;

public class UserProfileResponse implements Serializable {

    @SerializedName("ent")
    public UserProfileEnt ent;

    public static class UserProfileEnt implements Serializable {

        @SerializedName("continuous_right_no")
        public int continuous_right_no;

        @SerializedName("month_finish_course_no")
        public int month_finish_course_no;

        @SerializedName("knowledge_tree_count")
        public int knowledge_tree_count;

        @SerializedName("point_no")
        public int point_no;

        @SerializedName("shell_count")
        public int shell_count;

        @SerializedName("liked_count")
        public int liked_count;

        @SerializedName("region")
        public String region;

        /**
         * getVipHeadRes compares this against exactly three strings; any other value gives no
         * drawable.
         */
        @SerializedName("vip_cate")
        public String vip_cate;

        /**
         * Maps vip_cate to a head drawable: "vip_basic" gives Drawables.IC_HEAD_VIP_BASIC, "vip_plus" gives Drawables.IC_HEAD_VIP_PLUS,
         * "vip_pro" gives Drawables.IC_HEAD_VIP_PRO. Any other value, null included, gives -1, so callers must check
         * before using the result as a resource.
         */
        public int getVipHeadRes() {
            // Checks run basic, then plus, then pro, each failed match falling into the next
            // nested check; for example "vip_plus" fails the first test, matches the second and
            // returns from its else branch.
            if (!TextUtils.equals(vip_cate, "vip_basic")) {
                if (!TextUtils.equals(vip_cate, "vip_plus")) {
                    if (TextUtils.equals(vip_cate, "vip_pro")) {
                        return Drawables.IC_HEAD_VIP_PRO;
                    }
                } else {
                    return Drawables.IC_HEAD_VIP_PLUS;
                }
            } else {
                return Drawables.IC_HEAD_VIP_BASIC;
            }

            // Reached only when none of the three strings matched; the comparison is exact and
            // case-sensitive, so "VIP_PRO" also ends here.
            return -1;
        }

    }

}
