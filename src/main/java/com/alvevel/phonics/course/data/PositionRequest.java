/*
 * Request body carrying one position, which starts at 1.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PositionRequest implements Serializable {
    @SerializedName("position")
    public int position = 1;
}
