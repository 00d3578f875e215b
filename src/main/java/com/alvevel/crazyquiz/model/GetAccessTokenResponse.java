package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of /aiagentapi/base/aiagent/access_token/get for the real-time speech engine. ent is null
 * when the JSON has no ent object.
 */
public class GetAccessTokenResponse implements Serializable {
    @SerializedName("ent")
    public GetAccessTokenEnt ent;

    public static class GetAccessTokenEnt implements Serializable {
        @SerializedName("access_token")
        public String accessToken;
        /** Epoch milliseconds after which the token must be requested again. */
        @SerializedName("expire_time")
        public long expireTime;
    }
}
