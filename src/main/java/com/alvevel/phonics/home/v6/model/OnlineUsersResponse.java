/*
 * Gson model for an online-user count plus avatar strings; the count has its own key and need not
 * equal avatars.length.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineUsersResponse implements Serializable {

    @SerializedName("ent")
    public OnlineUsers content;

    public static class OnlineUsers implements Serializable {

        @SerializedName("online_users")
        public int onlineUsers;

        @SerializedName("avatars")
        public String[] avatars;

    }

}
