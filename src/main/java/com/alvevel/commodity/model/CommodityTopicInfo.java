/*
 * Model for one commodity topic, filled from JSON by parse, with getColor turning the stored hex
 * text into a color int.
 */
package com.alvevel.commodity.model;

import android.graphics.Color;

import org.json.JSONObject;

public class CommodityTopicInfo {

    private long mTopicId;
    private String mCover;
    private String mName;
    private String mColor;
    private String mIcon;
    private int mTag;
    private int mCommodityCn;
    private int mSellCn;

    /**
     * Falls back to grey #999999 when the "hexrbg" value is missing or is text Color.parseColor
     * rejects, such as "#12".
     */
    public int getColor() {
        int color;
        try {
            color = Color.parseColor(mColor);
        } catch (Exception e) {
            color = Color.parseColor("#999999");
        }
        return color;
    }

    public int getCommodityCn() {
        return mCommodityCn;
    }

    public String getCover() {
        return mCover;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;

    }

    public int getSellCn() {
        return mSellCn;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public void parse(JSONObject jsonObject) {
        // Null input leaves every field as it was.
        if (jsonObject == null) {
            return;
        }
        mTopicId = jsonObject.optLong("topicid");
        mCover = jsonObject.optString("cover");
        mName = jsonObject.optString("name");
        mIcon = jsonObject.optString("icon");
        mTag = jsonObject.optInt("tag");
        mCommodityCn = jsonObject.optInt("commoditycn");
        mSellCn = jsonObject.optInt("sellcn");
        mColor = jsonObject.optString("hexrbg");
    }

    /**
     * True only when the tag is exactly 1.
     */
    public boolean showDiscount(){
        return mTag == 1;
    }
}
