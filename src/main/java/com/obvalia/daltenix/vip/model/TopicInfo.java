/*
 * Holds the name, series, picture and official link fields of a topic header, read from a JSON
 * object. A null object leaves every field unchanged.
 */
package com.obvalia.daltenix.vip.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicInfo implements Serializable {
    private String picUrl;
    private String series;
    private String bigName;
    private String desc;

    private String officialPic;

    private String officialRoute;

    public String getBigName() {
        return bigName;
    }

    public String getSeries() {
        return series;
    }

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // optString yields an empty string for absent keys, so the two getters return empty text
        // rather than null once fromJson has run on a non-null object.
        picUrl = jsonObject.optString("picv2");
        series = jsonObject.optString("serie");
        jsonObject.optInt("bookcn");
        jsonObject.optLong("topicid");
        bigName = jsonObject.optString("bigname");
        desc = jsonObject.optString("desc");

        officialPic = jsonObject.optString("officialpicv2");
        officialRoute = jsonObject.optString("officialroute");
    }
}
