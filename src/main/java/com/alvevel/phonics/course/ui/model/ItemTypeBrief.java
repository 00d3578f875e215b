/*
 * Gson model reading only the integer type key; unlike ItemTypeInfo it is not Serializable.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

public class ItemTypeBrief {
    @SerializedName("type")
    public int type;
}
