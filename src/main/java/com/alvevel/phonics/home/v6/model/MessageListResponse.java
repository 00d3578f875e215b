/*
 * Gson shape of a message page: ent holds a linked list of messages and the last message id as a
 * string. Each message wraps a Comment, which also carries two unannotated display fields that
 * code fills in after parsing. DisplayMsg describes a message's display fields, and getVipHeadRes
 * turns its VIP category strings into head drawables.
 */
package com.alvevel.phonics.home.v6.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

import app.module.res.Drawables;

public class MessageListResponse implements Serializable {
    @SerializedName("ent")
    public MessageListEnt ent;

    public static class MessageListEnt implements Serializable{
        /**
         * Declared as LinkedList, so Gson builds that concrete list and callers can add or remove
         * at either end.
         */
        @SerializedName("items")
        public LinkedList<Message> items;
        @SerializedName("last_msg_id_str")
        public String last_msg_id_str;
    }

    public static class Message implements Serializable {
        @SerializedName("msg_id_str")
        public String msgId;
        /**
         * The JSON key "bullet" maps to this Comment.
         */
        @SerializedName("bullet")
        public Comment comment;
        @SerializedName("ct")
        public long createTime;
    }

    public static class Comment implements Serializable {
        @SerializedName("uid")
        public long uid;
        @SerializedName("bullet_type")
        public int bullet_type;
        @SerializedName("content")
        public String content;

        /**
         * Neither field has an annotation or the transient modifier, so Gson matches them by field
         * name and Java serialization keeps them.
         */
        public CharSequence displayContent;
        public boolean isShowed;
    }

    /**
     * Exact, case-sensitive match on three VIP strings, each returning its drawable id; null, ""
     * or any other value returns -1. Example: "vip_plus" gives IC_HEAD_VIP_PLUS, "VIP_PLUS" gives
     * -1.
     */
    public static int getVipHeadRes(String vipType) {
        if (TextUtils.equals(vipType, "vip_basic")) {
            return Drawables.IC_HEAD_VIP_BASIC;
        } else if (TextUtils.equals(vipType, "vip_plus")) {
            return Drawables.IC_HEAD_VIP_PLUS;
        } else if (TextUtils.equals(vipType, "vip_pro")) {
            return Drawables.IC_HEAD_VIP_PRO;
        } else {
            return -1;
        }
    }

    public static class DisplayMsg implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("msg")
        public String msg;
        @SerializedName("to_avatar")
        public String to_avatar;
        @SerializedName("from_avatar")
        public String from_avatar;
        @SerializedName("name_color")
        public String name_color;
        @SerializedName("msg_color")
        public String msg_color;
        @SerializedName("rich_msg")
        public String rich_msg;
        /**
         * These three start as "" so a missing key leaves them empty, which getVipHeadRes maps to
         * -1; an explicit JSON null still overwrites them with null.
         */
        @SerializedName("vip_cate")
        public String vip_cate = "";
        @SerializedName("to_vip")
        public String vip_cate_to = "";
        @SerializedName("from_vip")
        public String vip_cate_from = "";
    }
}
