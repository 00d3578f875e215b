/*
 * Holds one node of a perusal's node list, filled from a server JSON object and then read or
 * adjusted through getters and setters. parseFromJson uses the org.json opt accessors, so a
 * missing key leaves 0, false or an empty string instead of throwing. Several fields come from
 * keys whose names differ from the field names. Completion is stored as an int and counts as done
 * only when it equals 1.
 */
package com.obvalia.daltenix.perusal.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NodeInfo implements Serializable{
    /**
     * Codes compared with getType(), which parseFromJson reads from the "ntype" key;
     * NodeType_OpenBox has the same value, -1, as Perusal.NODE_TYPE_BOX, which Perusal's box
     * lookup matches against.
     */
    public static final int NodeType_ListenReadingNode = 0;
    public static final int NodeType_ExplainNode = 1;
    public static final int NodeType_ReadingNode = 2;
    public static final int NodeType_PlayOld = 3;
    public static final int NodeType_PlayNew = 4;
    public static final int NodeType_Video = 5;
    public static final int NodeType_OpenBox = -1;

    private static final long serialVersionUID = 9038501324182852300L;
    private int id;
    /**
     * Raw completion code from JSON; isComplete tests for exactly 1, so a value such as 2 reads as
     * not complete.
     */
    private int complete;
    private int type;
    private String route;
    private String completepic;
    private int score;
    private String uncompletepic;
    private String backgroundpic;
    /**
     * Starts as an empty string so getVoiceurl returns no null before parsing; optString also
     * gives an empty string for a missing key.
     */
    private String voiceurl = "";
    private String desc;
    private String newNodeBackgroundPic;
    private boolean disable;
    private String mVideoUrl;

    /**
     * disable defaults to false, so a node is clickable unless the JSON sets "disable" to true.
     */
    public boolean canClick() {
        return !disable;
    }

    public String getBackgroundpic() {
        return backgroundpic;
    }

    public String getCompletepic() {
        return completepic;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getNewNodeBackgroundPic() {
        return newNodeBackgroundPic;
    }

    public String getRoute() {
        return route;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    public String getUncompletepic() {
        return uncompletepic;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public boolean isComplete() {
        return complete == 1;
    }

    /**
     * A null object returns at once and leaves every field as it was; Perusal passes null here for
     * array entries that are not objects, which gives a node with default values.
     */
    public void parseFromJson(JSONObject object) {
        if (object == null) {
            return;
        }

        this.id = object.optInt("id");
        this.complete = object.optInt("complete");
        this.type = object.optInt("ntype");
        this.route = object.optString("route");
        this.completepic = object.optString("completepic");
        this.score = object.optInt("score");
        this.uncompletepic = object.optString("uncompletepic");
        this.backgroundpic = object.optString("backgroundpic");
        this.voiceurl = object.optString("voiceurl");
        this.desc = object.optString("desc");
        this.newNodeBackgroundPic = object.optString("nodepicnew");
        this.disable = object.optBoolean("disable");
        this.mVideoUrl = object.optString("videourl");
    }

    public void setBackgroundpic(String backgroundpic) {
        this.backgroundpic = backgroundpic;
    }

    public void setComplete() {
        this.complete = 1;
    }

    public void setCompletepic(String completepic) {
        this.completepic = completepic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNewNodeBackgroundPic(String newNodeBackgroundPic) {
        this.newNodeBackgroundPic = newNodeBackgroundPic;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUncompletepic(String uncompletepic) {
        this.uncompletepic = uncompletepic;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }
}
