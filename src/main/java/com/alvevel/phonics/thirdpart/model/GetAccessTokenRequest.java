/*
 * Gson request body carrying one scene string under the JSON key scene.
 */
package com.alvevel.phonics.thirdpart.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAccessTokenRequest implements Serializable {
    @SerializedName("scene")
    public String scene;
}
