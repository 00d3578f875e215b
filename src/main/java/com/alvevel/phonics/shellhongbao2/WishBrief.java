/*
 * Holds a user's red packet id and wish text, filled from JSON by parse.
 */
package com.alvevel.phonics.shellhongbao2;

import org.json.JSONObject;

/**
 * 用户红包对象
 */
public class WishBrief {
    // 红包id
    private long hbid;

    // 祝福
    private String wishText;

    public long getHbid() {
        return hbid;
    }

    public String getWishText() {
        return wishText;
    }

    /**
     * 解析用户红包数据
     *
     * @param jsonObject 用户红包数据
     */
    public void parse(JSONObject jsonObject) {
        // Null input keeps the fields, so wishText stays null on a fresh object, while a missing
        // key gives an empty string.
        if (null == jsonObject) {
            return;
        }

        hbid = jsonObject.optLong("hbid");
        wishText = jsonObject.optString("wishtext");
    }
}
