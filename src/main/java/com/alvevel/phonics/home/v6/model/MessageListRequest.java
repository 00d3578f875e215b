/*
 * Gson request body for a message page: a cursor id and a page size that defaults to 200.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageListRequest implements Serializable {

    @SerializedName("last_msg_id")
    public String lastMsgId;

    @SerializedName("limit")
    public int limit = 200;
}
