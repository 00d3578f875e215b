/*
 * Holds the icon, name, tips and id of a notice, read from "icon", "name", "tips" and "hbid" by
 * parse, or set one by one.
 */
package com.alvevel.phonics.im.shellpager.model;

import org.json.JSONObject;

public class ShellPaperNoticeInfo {

    private String mIcon;
    private String mName;
    private String mTips;
    private long mId;

    public String getIcon() {
        return mIcon;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTips() {
        return mTips;
    }

    public void parse(JSONObject jsonObject) {
        // A null object leaves every field as it was; missing keys give empty strings and an id of
        // 0.
        if (jsonObject == null) {
            return;
        }
        mIcon = jsonObject.optString("icon");
        mTips = jsonObject.optString("tips");
        mName = jsonObject.optString("name");
        mId = jsonObject.optLong("hbid");
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTips(String tips) {
        mTips = tips;
    }
}
