/*
 * Pair of user ids; the boxed Longs stay null when a key is absent.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UidPair implements Serializable {
    @SerializedName("uid")
    public Long uid;

    @SerializedName("to_uid")
    public Long toUid;
}
