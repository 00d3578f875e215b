/*
 * Gson models for a page of bullet messages. The response wraps a page holding a linked list of
 * items and a last message id string; each item has an id, a creation time and a bullet with
 * sender uid, text and type. ChatMessage holds display fields for one chat line and is not
 * referenced by the other classes here.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class BulletListResponse implements Serializable {

    @SerializedName("ent")
    public BulletPage content;

    public static class BulletPage implements Serializable {
        @SerializedName("items")
        public LinkedList<BulletItem> items;

        @SerializedName("last_msg_id_str")
        public String lastMsgIdStr;
    }

    public static class BulletItem implements Serializable {
        @SerializedName("msg_id_str")
        public String msgIdStr;

        @SerializedName("ct")
        public long createTime;

        @SerializedName("bullet")
        public BulletInfo bullet;
    }

    public static class BulletInfo implements Serializable {
        @SerializedName("uid")
        public long uid;

        @SerializedName("content")
        public String content;

        @SerializedName("bullet_type")
        public int bulletType;

        public boolean highlighted;

        public CharSequence displayText;

    }

    public static class ChatMessage implements Serializable {
        @SerializedName("avatar")
        public String avatar;

        @SerializedName("rich_msg")
        public String richMsg;

        @SerializedName("from_avatar")
        public String fromAvatar;

        @SerializedName("to_avatar")
        public String toAvatar;

        @SerializedName("name")
        public String name;

        @SerializedName("name_color")
        public String nameColor;

        @SerializedName("msg")
        public String msg; // 消息文案

        @SerializedName("msg_color")
        public String msgColor;
    }

}
