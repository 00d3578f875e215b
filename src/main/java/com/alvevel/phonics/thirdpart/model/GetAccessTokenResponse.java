/*
 * Gson model for an access-token response, where the token and its expire_time value sit in a
 * nested object under the key ent.
 */
package com.alvevel.phonics.thirdpart.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAccessTokenResponse implements Serializable {

    @SerializedName("ent")
    public GetAccessTokenEnt ent;

    public static class GetAccessTokenEnt implements Serializable {
        @SerializedName("access_token")
        public String token;
        @SerializedName("expire_time")
        public long expireTime;
    }
}
