/*
 * Gson response model whose ent object holds a dialog id, reply text and an audio string;
 * dialog_id is a boxed Long, so it stays null when absent.
 */
package com.alvevel.phonics.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageRecResponse implements Serializable {

    @SerializedName("ent")
    public ImageRecEnt ent;

    public static class ImageRecEnt implements Serializable {

        @SerializedName("dialog_id")
        public Long dialog_id;
        @SerializedName("text")
        public String text;
        @SerializedName("audio")
        public String audio;
    }
}
