/*
 * Holds one user's grab of a shell red packet: who grabbed, how many shells and when it was
 * updated. parse fills these from a JSON object, and any missing key leaves 0.
 */
package com.alvevel.phonics.shellhongbao2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户抢到红包数据
 */

public class GrabInfo implements Serializable {
    // 抢到红包的用户id
    private long userId;

    // 抢到的贝壳数量
    private int grabShellCn;

    // 更新时间
    private long updateTime;

    /**
     * 抢到的贝壳数量
     *
     * @return 贝壳数量
     */
    public int getGrabShellCn() {
        return grabShellCn;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * 返回更新时间
     *
     * @return 更新时间
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 解析用户抢到红包数据
     *
     * @param jsonObject 红包数据
     */
    public void parse(JSONObject jsonObject) {
        // A null object leaves every field as it was, which is 0 on a fresh instance.
        if (null == jsonObject) {
            return;
        }

        jsonObject.optLong("id");
        userId = jsonObject.optLong("uid");
        updateTime = jsonObject.optLong("ut");
        grabShellCn = jsonObject.optInt("grabshellcn");
    }
}
