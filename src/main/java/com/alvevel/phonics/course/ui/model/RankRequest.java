/*
 * Gson request body with one integer type; unlike the other request classes here, it is not
 * Serializable.
 */
package com.alvevel.phonics.course.ui.model;

import com.google.gson.annotations.SerializedName;

public class RankRequest {

    @SerializedName("type")
    public int type;
}
