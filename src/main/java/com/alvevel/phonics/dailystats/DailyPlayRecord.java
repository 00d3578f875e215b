/*
 * Plain serializable holder of three numeric play values, mapped by Gson to JSON keys that match
 * the field names.
 */
package com.alvevel.phonics.dailystats;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyPlayRecord implements Serializable {

    @SerializedName(value = "lastTime")
    public long lastTime;

    @SerializedName(value = "times")
    public long times;

    @SerializedName(value = "curDay")
    public int curDay;
}
