/*
 * Holds one user's VIP data, parsed from JSON. Category 1 counts as a normal VIP, and category 2
 * counts only while expiry is positive. isVip combines the two checks.
 */
package com.alvevel.phonics.shellhongbao2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户vip数据
 */

public class VipInfo implements Serializable {
    // 用户id
    private long uid;

    // category vip类型
    private int category;

    // vip时间过期时间
    private long expiry;

    public long getUid() {
        return uid;
    }

    public boolean isNormalVip() {
        return category == 1;
    }

    /**
     * 判断是否是vip用户
     *
     * @return true: 是vip用户  false: 非vip用户
     */
    public boolean isVip() {
        return isTimeLimitedVip() || isNormalVip();
    }

    /**
     * 是否是有时效vip用户
     *
     * @return true: 是有时效vip用户  false: 非有时效vip用户
     */
    public boolean isTimeLimitedVip() {
        // For example, cate 2 with expiry 0 is neither time-limited nor VIP.
        return category == 2 && expiry > 0;
    }

    /**
     * 解析vip数据
     *
     * @param jsonObject 用户vip数据
     * @return 当前对象
     */
    public VipInfo parse(JSONObject jsonObject) {
        // Returns this even for null input, so new VipInfo().parse(x) can always be used directly.
        if (null == jsonObject) {
            return this;
        }

        uid = jsonObject.optLong("uid");
        // A missing "cate" gives 0, which matches neither VIP category.
        category = jsonObject.optInt("cate", 0);
        expiry = jsonObject.optLong("expiry");

        jsonObject.optLong("deadline");
        jsonObject.optLong("ut");
        jsonObject.optBoolean("issend7daysvip");
        jsonObject.optBoolean("issend21daysvip");
        jsonObject.optBoolean("isbuyyearvip");
        jsonObject.optBoolean("isforevervip");

        return this;
    }
}
