/*
 * Serializable record of one grab: the paper id from "id", the grabbing uid, the "ut" value and
 * the shell count. A null object leaves the fields unchanged, and missing keys give 0.
 */
package com.alvevel.phonics.im.shellpager.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ShellpaperGrabInfo implements Serializable {

    private long mHbId;
    private long mUid;
    private long mUt;
    private int mGrabShellCn;

    public int getGrabShellCn() {
        return mGrabShellCn;
    }

    public long getHbId() {
        return mHbId;
    }

    public long getUid() {
        return mUid;
    }

    public long getUt() {
        return mUt;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mHbId = jsonObject.optLong("id");
        mUid = jsonObject.optLong("uid");
        mUt = jsonObject.optLong("ut");
        mGrabShellCn = jsonObject.optInt("grabshellcn");
    }
}
