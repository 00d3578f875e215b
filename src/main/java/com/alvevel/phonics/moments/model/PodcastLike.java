/*
 * A single like record: parse reads the item id from lid and the user id from uid, leaves both
 * unchanged on null input and returns this for chaining.
 */
package com.alvevel.phonics.moments.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PodcastLike implements Serializable {
    private long mPodcastId;
    private long mUserId;

    public long getPodcastId() {
        return mPodcastId;
    }

    public long getUserId() {
        return mUserId;
    }

    public PodcastLike parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            mPodcastId = jsonObject.optLong("lid");
            mUserId = jsonObject.optLong("uid");
        }
        return this;
    }
}
