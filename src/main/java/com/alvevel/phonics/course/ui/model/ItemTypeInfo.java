/*
 * Serializable Gson model reading only the integer type key of a reply.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemTypeInfo implements Serializable {
    @SerializedName("type")
    public int type;
}
