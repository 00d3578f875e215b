/*
 * Gson-mapped token response with the access token string and its expire_time number nested under
 * ent.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenResponse implements Serializable {
    @SerializedName("ent")
    public TokenInfo entity ;

    /**
     * entity is null whenever the JSON has no ent key.
     */
    public static class TokenInfo implements Serializable {
        @SerializedName("access_token")
        public String accessToken;
        @SerializedName("expire_time")
        public long expireTime;
    }
}
