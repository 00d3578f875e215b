/*
 * Message paging request: limit defaults to 200, and last_msg_id is omitted by Gson while it is
 * null.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageRequest implements Serializable {
    @SerializedName("limit")
    public int limit = 200;
    @SerializedName("last_msg_id")
    public String last_msg_id;
}
