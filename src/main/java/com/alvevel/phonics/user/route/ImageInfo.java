/*
 * Serializable holder for one image URL, which Gson reads from the "image_url" key.
 */
package com.alvevel.phonics.user.route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    @SerializedName("image_url")
    public String imageUrl;
}
