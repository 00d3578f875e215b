/*
 * Picture-book paging request; unlike the album request, limit has no default and stays 0 unless
 * set.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicBookRequest implements Serializable {
    @SerializedName("offset")
    public long offset;
    @SerializedName("limit")
    public int limit;
    @SerializedName("lock")
    public int lock;
}
