/*
 * Gson request body carrying one image URL under the key image_url.
 */
package com.alvevel.phonics.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageRecRequest implements Serializable{

    @SerializedName("image_url")
    public String imageUrl;
}
