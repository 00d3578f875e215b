/*
 * Holds flower counts from the server: total, latest gain, level, upgrade and today's value.
 * parseFrom ignores a null object and sets each missing field to zero. equals compares totals
 * only, so AchievementManager drops a response with the same total even if its delta differs.
 */
package com.alvevel.reading.profile.achievement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class FlowerInfo implements Serializable {
    @SerializedName("total")
    private long total;
    @SerializedName("delta")
    private long delta;
    @SerializedName("level")
    private int level;
    @SerializedName("upgrade")
    private long upgrade;
    @SerializedName("today")
    private long today;

    public long getDelta() {
        return delta;
    }

    public long getTotal() {
        return total;
    }

    public void setDelta(long delta) {
        this.delta = delta;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FlowerInfo) {
            FlowerInfo info = (FlowerInfo) o;
            return info.total == total;
        }
        return false;
    }

    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        total = json.optLong("total");
        delta = json.optLong("delta");
        level = json.optInt("level");
        upgrade = json.optLong("upgrade");
        today = json.optLong("today");

    }
}
