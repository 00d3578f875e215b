/*
 * Gson request body for an album list. A new instance asks for 12 items from offset 0; albumType
 * stays null unless it is set.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumListRequest implements Serializable {

    @SerializedName("album_type")
    public Integer albumType;

    @SerializedName("limit")
    public int limit=12;

    @SerializedName("lock")
    public int lock;

    @SerializedName("offset")
    public  long offset;
}
