/*
 * Album paging request: offset, page size of 12 by default, lock flag, and an album type that Gson
 * omits while it is null.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscoveryAlbumRequest implements Serializable {
    @SerializedName("offset")
    public long offset;
    @SerializedName("limit")
    public int limit = 12;
    @SerializedName("album_type")
    public Integer albumType;
    @SerializedName("lock")
    public int lock;
}
