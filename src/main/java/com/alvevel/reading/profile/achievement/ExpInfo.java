/*
 * Holds the experience state sent by the server: total, remain, the latest gain (delta), display
 * text, URL and an action code that AchievementManager maps to a dialog. parseFrom keeps the held
 * total, remain, delta and text when their keys are missing, but resets action to 0 and url to "".
 * equals compares only the four numbers, which lets AchievementManager skip updates that change
 * nothing.
 */
package com.alvevel.reading.profile.achievement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpInfo implements Serializable {
    @SerializedName("total")
    private long total;
    @SerializedName("remain")
    private long remain;
    @SerializedName("delta")
    private long delta;
    @SerializedName("text")
    private String text;
    @SerializedName("url")
    private String url;
    @SerializedName("action")
    private int action;

    public int getAction() {
        return action;
    }

    public long getDelta() {
        return delta;
    }

    public long getRemain() {
        return remain;
    }

    public String getText() {
        return text;
    }

    public long getTotal() {
        return total;
    }

    /**
     * The shells the user holds and can spend: the remaining amount (exp awards are shown as shells).
     */
    public long getShellCount() {
        return remain;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDelta(long delta) {
        this.delta = delta;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof ExpInfo) {
            ExpInfo exp = (ExpInfo) o;
            return total == exp.total
                    && remain == exp.remain
                    && delta == exp.delta
                    && action == exp.action;
        }
        return false;
    }

    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        total = json.optLong("total", total);
        remain = json.optLong("remain", remain);
        delta = json.optLong("delta", delta);
        text = json.optString("text", text);
        // A missing action becomes 0, which updateExpInfo treats as "keep the held action".
        action = json.optInt("action");
        url = json.optString("url");
    }
}
