/*
 * Holds the backend limits for shell red packets: the default tips, the maximum number of parts,
 * the maximum shell total and the maximum wish text length. parse fills them from JSON.
 */
package com.alvevel.phonics.shellhongbao2;

import org.json.JSONObject;

/**
 * 贝壳红包后台配置
 */

public class WishConfig {
    // 默认提示语
    private String defaultTips;

    // 最大份数
    private int maxPartCn;

    // 贝壳红包最大贝壳数量
    private int maxShellCn;

    // 贝壳红包文字总长度限制
    private int maxWishTipsLen;

    public String getDefaultTips() {
        return defaultTips;
    }

    public int getMaxWishTipsLen() {
        return maxWishTipsLen;
    }

    public int getMaxPartCn() {
        return maxPartCn;
    }

    public int getMaxShellCn() {
        return maxShellCn;
    }

    /**
     * 解析jsonobject配置数据
     *
     * @param jsonObject 配置数据
     */
    public void parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        defaultTips = jsonObject.optString("defaultwishtips");
        maxPartCn = jsonObject.optInt("maxpartcn");
        maxShellCn = jsonObject.optInt("maxshellcn");
        // The text length falls back to 25 when the key is missing, while the other counts fall
        // back to 0.
        maxWishTipsLen = jsonObject.optInt("maxwishtipslen", 25);
    }
}
