/*
 * Holds VIP data for one uid, parsed from JSON and written back by toJson under the same keys. VIP
 * status comes only from the category and the expiry. isVip is true for the forever category, or
 * for the gift category with a positive expiry.
 */
package com.alvevel.phonics.im.shellpager.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import lib.common.utils.TimeUtils;

public class VipInfo implements Serializable {

    private static final int CATE_NONE_VIP = 0;
    private static final int CATE_FOREVER = 1;
    private static final int CATE_GIFT = 2;

    private long mUid;
    private int mCate;
    private long mExpiry;
    private long mDeadLine;
    private long mUt;

    private boolean mIsSend7DaysVip;
    private boolean mIsSend21DaysVip;
    private boolean mIsBuyYearVip;
    private boolean mIsForeverVip;


    /**
     * Returns the int category widened to long.
     */
    public long getCate() {
        return mCate;
    }

    public long getExpiry() {
        return mExpiry;
    }

    public String getReadableDeadLine() {
        // The deadline is multiplied by 1000 before formatting, so it is taken as seconds; 60
        // becomes 60000 milliseconds.
        return TimeUtils.format(mDeadLine * 1000, "-");
    }

    public long getUid() {
        return mUid;
    }

    public long getUt() {
        return mUt;
    }

    public boolean isSend7DaysVip() {
        return mIsSend7DaysVip;
    }

    public boolean isSend21DaysVip() {
        return mIsSend21DaysVip;
    }

    public boolean isBuyYearVip() {
        return mIsBuyYearVip;
    }

    public boolean isForeverVip() {
        // This is decided by mCate alone; the parsed "isforevervip" flag does not feed this check.
        return mCate == CATE_FOREVER;
    }

    public boolean isVip() {
        return isVipWithExpire() || isForeverVip();
    }

    /**
     * For example, cate 2 with expiry 0 returns false, and cate 2 with expiry 5 returns true.
     */
    public boolean isVipWithExpire() {
        return mCate == CATE_GIFT && mExpiry > 0;
    }

    /**
     * Returns this, so the call can be chained after construction. A missing "cate" falls back to
     * CATE_NONE_VIP, which isVip treats as not VIP.
     */
    public VipInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return this;
        }
        mUid = jsonObject.optLong("uid");
        mCate = jsonObject.optInt("cate", CATE_NONE_VIP);
        mExpiry = jsonObject.optLong("expiry");
        mDeadLine = jsonObject.optLong("deadline");
        mUt = jsonObject.optLong("ut");

        mIsSend7DaysVip = jsonObject.optBoolean("issend7daysvip");
        mIsSend21DaysVip = jsonObject.optBoolean("issend21daysvip");
        mIsBuyYearVip = jsonObject.optBoolean("isbuyyearvip");
        mIsForeverVip = jsonObject.optBoolean("isforevervip");
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("uid", mUid);
            json.put("cate", mCate);
            json.put("expiry", mExpiry);
            json.put("deadline", mDeadLine);
            json.put("ut", mUt);

            json.put("issend7daysvip", mIsSend7DaysVip);
            json.put("issend21daysvip", mIsSend21DaysVip);
            json.put("isbuyyearvip", mIsBuyYearVip);
            json.put("isforevervip", mIsForeverVip);
        } catch (JSONException e) {
            // A put failure only prints the stack trace; the partly filled object is still
            // returned.
            e.printStackTrace();
        }

        return json;
    }
}
