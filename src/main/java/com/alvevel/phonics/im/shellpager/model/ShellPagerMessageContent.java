/*
 * Holds the id and wish text read from a payload's "hbid" and "wishtext" keys. A null object
 * leaves both fields untouched, and missing keys give 0 and an empty string.
 */
package com.alvevel.phonics.im.shellpager.model;

import org.json.JSONObject;

public class ShellPagerMessageContent {

    private long mHbId;
    private String mWishText;

    public long getHbId() {
        return mHbId;
    }

    public String getWishText() {
        return mWishText;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mHbId = jsonObject.optLong("hbid");
        mWishText = jsonObject.optString("wishtext");
    }

    public void setHbId(long hbId) {
        mHbId = hbId;
    }

    public void setWishText(String wishText) {
        mWishText = wishText;
    }
}
