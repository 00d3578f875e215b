/*
 * Holds a user's VIP state as parsed from a "vipinfo" object. isLoggedIn, which
 * ReadUserProfileManager uses as its VIP check, depends only on cate and expiry. The other parsed
 * fields are kept and serialized but are not read by these checks.
 */
package com.alvevel.reading.profile.user;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.annotations.SerializedName;

import app.model.ModelClassProvider;
import app.model.user.UserSession;

import java.io.Serializable;

import org.json.JSONObject;

public class VipInfo implements Serializable, com.alvevel.business.model.profile.IVipInfo {

    @SerializedName("uid")
    private long uid;

    @SerializedName("cate")
    private int cate;

    @SerializedName("expiry")
    private long expiry;

    @SerializedName("deadline")
    private long deadline;

    @SerializedName("ut")
    private long ut;

    @SerializedName("issend7daysvip")
    private boolean isSend7DaysVip;

    @SerializedName("issend21daysvip")
    private boolean isSend21DaysVip;

    @SerializedName("isbuyyearvip")
    private boolean isBuyYearVip;

    @SerializedName("isforevervip")
    private boolean isForeverVip;

    /**
     * True for cate 1, or for cate 2 with a positive expiry. Cate 2 with expiry 0 is false, and
     * cate 0 is false.
     */
    @Override
    public boolean isLoggedIn() {
        return isTimedVip() || isNormalVip();
    }

    public boolean isNormalVip() {
        return cate == 1;
    }

    public boolean isTimedVip() {
        return cate == 2 && expiry > 0;
    }


    /**
     * A null object leaves the current values unchanged. Otherwise, keys missing from a non-null
     * object reset their fields to 0 or false.
     */
    public VipInfo parse(JSONObject object) {
        if (object == null) return this;

        uid = object.optLong("uid");
        cate = object.optInt("cate", 0);
        expiry = object.optLong("expiry");
        deadline = object.optLong("deadline");
        ut = object.optLong("ut");
        isSend7DaysVip = object.optBoolean("issend7daysvip");
        isSend21DaysVip = object.optBoolean("issend21daysvip");
        isBuyYearVip = object.optBoolean("isbuyyearvip");
        isForeverVip = object.optBoolean("isforevervip");

        return this;
    }

    @Override
    public long getUid() {
        return uid;
    }

    /**
     * The route returns VipInfo.class to whatever looks up "/profile/vip_info".
     */
    @Route (path = "/profile/vip_info")
    public static class VipInfoRoute implements ModelClassProvider {

        @Override
        public Class getModelClass() {
            return VipInfo.class;
        }
    }
}
