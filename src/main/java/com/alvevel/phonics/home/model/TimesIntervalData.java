/*
 * Gson record of a "times" count, a "curDay" day-of-year value and a "lastTime" long.
 */
package com.alvevel.phonics.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimesIntervalData implements Serializable {
    @SerializedName("times")
    public long timesToday;
    @SerializedName("curDay")
    public int dayOfYear;
    @SerializedName("lastTime")
    public long lastTime;
}
