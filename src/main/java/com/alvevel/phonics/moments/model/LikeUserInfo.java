/*
 * Holds one liker's uid from a like-list item; null input leaves uid at 0, and parseJson returns
 * this for chaining.
 */
package com.alvevel.phonics.moments.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LikeUserInfo implements Serializable {

    private long uid;
    public long getUid() {
        return uid;
    }

    public LikeUserInfo parseJson(JSONObject data) {
        if (data != null) {
            data.optLong("lid");
            uid = data.optLong("uid");
        }
        return this;

    }
}
