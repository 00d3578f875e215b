/*
 * Banner advert parsed from JSON or set field by field, exposing phone, landscape tablet and
 * portrait tablet image URLs plus a click route. isAvaliable decides display from the state and
 * the main URL.
 */
package com.alvevel.phonics.base.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class ImageAdvert  implements ImageBanner {

    /**
     * State codes for mState, set through setmState or parse; isAvaliable treats only 0 as
     * displayable.
     */
    public static final int NOT_BUY = 1;
    public static final int BUY = 2;
    public static final int INVALID = 3;

    private String mUrl; // 图片url
    private String mRoute; // 点击路由
    private int mState; // 0: 都可以显示
    private String mDesc;
    private String mLandscapePadUrl; // 平板横屏图片
    private String mPortraitPadUrl; // 平板竖屏图片


    @Override
    public String getImageUrl() {
        return mUrl;
    }

    @Override
    public String getRoute() {
        return mRoute;
    }

    public int getmState() {
        return mState;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getLandscapePadUrl() {
        return mLandscapePadUrl;
    }

    public String getPortraitPadUrl() {
        return mPortraitPadUrl;
    }

    /**
     * True only when the state is 0 and the URL is non-empty. For example, state 2 with a URL
     * gives false, and state 0 with an empty URL gives false.
     */
    public boolean isAvaliable() { // 广告是否可以显示
        return mState == 0 && !TextUtils.isEmpty(mUrl);
    }


    /**
     * A null object leaves the fields unchanged. Missing keys give empty strings and state 0, so
     * an entry without a state counts as displayable when it has a URL. Key ipadv feeds the
     * portrait tablet URL and ipadh the landscape one.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mUrl = jsonObject.optString("url");
        mRoute = jsonObject.optString("route");
        mState = jsonObject.optInt("state");
        mDesc = jsonObject.optString("desc");
        mPortraitPadUrl = jsonObject.optString("ipadv");
        mLandscapePadUrl = jsonObject.optString("ipadh");
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setmRoute(String mRoute) {
        this.mRoute = mRoute;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setmLandscapePadUrl(String mLandscapePadUrl) {
        this.mLandscapePadUrl = mLandscapePadUrl;
    }

    public void setmPortraitPadUrl(String mPortraitPadUrl) {
        this.mPortraitPadUrl = mPortraitPadUrl;
    }
}
