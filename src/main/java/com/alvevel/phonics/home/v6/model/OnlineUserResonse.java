/*
 * Gson shape of the online-user reply: a user count plus an array of avatar strings, null if the
 * key is absent.
 */
package com.alvevel.phonics.home.v6.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class OnlineUserResonse implements Serializable {
    @SerializedName("ent")
    public OnlineUserEnt ent;

    public static class OnlineUserEnt implements Serializable {
        @SerializedName("online_users")
        public int online_users;
        @SerializedName("avatars")
        public String[] avatars;
    }
}
