/*
 * Holds the share data of a shell red packet (image, tips, name and packet id), filled from JSON
 * by parse.
 */
package com.alvevel.phonics.shellhongbao2;

import org.json.JSONObject;

/**
 * 贝壳红包分享信息
 */

public class ShellShareInfo {
    // 分享图url
    private String icon;

    // 提示语
    private String tips;

    // 名称
    private String name;

    // 红包id
    private long hbid;

    public long getHbid() {
        return hbid;
    }

    public String getTips() {
        return tips;
    }

    /**
     * 解析json数据
     *
     * @param jsonObject 分享数据
     */
    public void parse(JSONObject jsonObject) {
        // Null input leaves every field unchanged; otherwise missing text keys give an empty
        // string and a missing hbid gives 0.
        if (null == jsonObject) {
            return;
        }

        icon = jsonObject.optString("icon");
        tips = jsonObject.optString("tips");
        name = jsonObject.optString("name");
        hbid = jsonObject.optLong("hbid");
    }
}
