/*
 * Holds limits and the default wish tip read from a config JSON object; parse leaves every field
 * unchanged when given null.
 */
package com.alvevel.phonics.im.shellpager.model;

import org.json.JSONObject;

public class ShellPaperConfig {

    private int mMaxShellCn;
    private int mMaxPartCn;
    private int mMaxLengthCn;
    private String mDefaultWishTips;

    public String getDefaultWishTips() {
        return mDefaultWishTips;
    }

    public int getMaxLengthCn() {
        return mMaxLengthCn;
    }

    public int getMaxPartCn() {
        return mMaxPartCn;
    }

    public int getMaxShellCn() {
        return mMaxShellCn;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mDefaultWishTips = jsonObject.optString("defaultwishtips");
        mMaxPartCn = jsonObject.optInt("maxpartcn");
        mMaxShellCn = jsonObject.optInt("maxshellcn");
        // The other counts fall back to 0 when absent, but a missing "maxwishtipslen" gives 25.
        mMaxLengthCn = jsonObject.optInt("maxwishtipslen", 25);
    }
}
