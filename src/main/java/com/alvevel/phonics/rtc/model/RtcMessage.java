/*
 * Builds one real-time message from JSON. Sender, type and the outer start/end timestamps come
 * from the top level, and the end flag, text, state, round id and inner timestamps come from the
 * nested "payload" object.
 */
package com.alvevel.phonics.rtc.model;

import org.json.JSONObject;

public class RtcMessage {
    private long startMs;
    private long endMs;
    private boolean end;
    private String sender;
    private int type;
    private String text;
    private int state;
    private String roundId;
    /**
     * This second time pair comes from the payload's start_time_ms/end_time_ms, while
     * startMs/endMs hold the top-level start_ms_ts/end_ms_ts.
     */
    private long startTimeMs;
    private long endTimeMs;

    public static RtcMessage fromJson(JSONObject json) {
        RtcMessage info = new RtcMessage();
        info.sender = json.optString("sender");
        info.startMs = json.optLong("start_ms_ts");
        info.endMs = json.optLong("end_ms_ts");
        info.type = json.optInt("type");
        // fromJson requires a payload object: optJSONObject returns null when it is missing, and
        // the next call then throws NullPointerException.
        json = json.optJSONObject("payload");
        info.end = json.optBoolean("end");
        info.text = json.optString("text");
        info.state = json.optInt("state");
        info.roundId = json.optString("roundid");
        info.startTimeMs = json.optLong("start_time_ms");
        info.endTimeMs = json.optLong("end_time_ms");
        return info;
    }

    public long getEndMs() {
        return this.endMs;
    }

    public long getEndTimeMs() {
        return this.endTimeMs;
    }

    public String getRoundId() {
        return this.roundId;
    }

    public String getSender() {
        return this.sender;
    }

    public long getStartMs() {
        return this.startMs;
    }

    public long getStartTimeMs() {
        return this.startTimeMs;
    }

    public int getState() {
        return this.state;
    }

    public String getText() {
        return this.text;
    }

    public int getType() {
        return this.type;
    }

    public boolean isEnd() {
        return this.end;
    }

    /**
     * Prefix test, so "rtc_robot_1" counts as a robot. For messages built by fromJson, sender is
     * never null, because optString yields an empty string for a missing key.
     */
    public boolean isRobot() {
        return this.sender.startsWith("rtc_robot");
    }
}
