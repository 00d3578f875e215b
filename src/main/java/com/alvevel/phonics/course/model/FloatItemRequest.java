/*
 * Gson request body carrying a single position value, which is 1 unless the caller changes it.
 */
package com.alvevel.phonics.course.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FloatItemRequest implements Serializable {

   @SerializedName("position")
    public int position = 1;

}
