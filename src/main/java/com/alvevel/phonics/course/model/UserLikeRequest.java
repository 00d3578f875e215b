/*
 * Gson request body naming two users by id; both are boxed Long, so one left unset stays null
 * rather than 0.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLikeRequest implements Serializable {

    @SerializedName("uid")
    public Long uid;

    @SerializedName("to_uid")
    public Long toUid;

}
