/*
 * Serializable state of one shell paper: ids, status, grab and shell counts, type and wish text.
 * parse fills it from JSON and toJson writes it back under the same KEY_ constants, so the two
 * round-trip, and copy copies it field by field. getWisthText falls back to a string resource
 * picked by isSingle when no text is set. setGot only ever raises the user's own grab count.
 */
package com.alvevel.phonics.im.shellpager.model;

import android.text.TextUtils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.utils.Logger;

public class ShellPaperInfo implements Serializable {

    /**
     * These are the values of mStatus as read from "status"; parse does not check that the value
     * is one of them.
     */
    public static final int STATUS_RECEIVABLE = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_EXPIRED = 2;

    /**
     * These keys are shared by parse and toJson, so renaming one changes both directions.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_UID = "uid";
    public static final String KEY_STATUS = "status";
    public static final String KEY_GRAB_CN = "grabcn";
    public static final String KEY_GRAB_SHELL_CN = "grabshellcn";
    public static final String KEY_TOTAL_SHELL_CN = "totalshellcn";
    public static final String KEY_PART_CN = "partcn";
    public static final String KEY_MY_GRAB_CN = "mygrabcn";
    public static final String KEY_TYPE = "htype";
    public static final String KEY_WISH_TEXT = "wishtext";

    private long mId;
    private long mUid;
    private int mStatus;
    private int mGrabCn;
    private int mPartCn;
    private int mTotalShellCn;
    private int mGrabShellCn;
    private int mMyGrabCount;
    private int mType;
    private String mWisthText;

    /**
     * Copies all ten fields from the argument, which must not be null; the source is left
     * unchanged.
     */
    public void copy(ShellPaperInfo shellPaperInfo) {
        mId = shellPaperInfo.mId;
        mStatus = shellPaperInfo.mStatus;
        mUid = shellPaperInfo.mUid;
        mTotalShellCn = shellPaperInfo.mTotalShellCn;
        mGrabShellCn = shellPaperInfo.mGrabShellCn;
        mGrabCn = shellPaperInfo.mGrabCn;
        mPartCn = shellPaperInfo.mPartCn;
        mMyGrabCount = shellPaperInfo.mMyGrabCount;
        mType = shellPaperInfo.mType;
        mWisthText = shellPaperInfo.mWisthText;
    }

    public int getGrabCn() {
        return mGrabCn;
    }

    public int getGrabShellCn() {
        return mGrabShellCn;
    }

    public long getId() {
        return mId;
    }

    public int getMyGrabCount() {
        return mMyGrabCount;
    }

    public int getPartCn() {
        return mPartCn;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTotalShellCn() {
        return mTotalShellCn;
    }

    public long getUid() {
        return mUid;
    }

    /**
     * With an empty text and type 0, the V1 string is returned; with type 1, the P1 string is
     * returned. A non-empty text is returned as is.
     */
    public String getWisthText() {
        if (TextUtils.isEmpty(mWisthText)) {
            if (isSingle()) {
                return AppController.instance().getApplication()
                        .getString(R.string.V1);
            }
            return AppController.instance().getApplication()
                    .getString(R.string.P1);
        }
        return mWisthText;
    }

    /**
     * True once the user's grab count, from "mygrabcn" or from setGot, is above zero.
     */
    public boolean hasGot() {
        return mMyGrabCount > 0;
    }

    /**
     * Type 0 counts as single; every other value of "htype" does not.
     */
    public boolean isSingle() {
        return mType == 0;
    }

    /**
     * Missing keys give 0, or an empty string for the wish text, so a partial object resets those
     * fields.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        mId = jsonObject.optLong(KEY_ID);
        mUid = jsonObject.optLong(KEY_UID);
        mGrabCn = jsonObject.optInt(KEY_GRAB_CN);
        mPartCn = jsonObject.optInt(KEY_PART_CN);
        mGrabShellCn = jsonObject.optInt(KEY_GRAB_SHELL_CN);
        mTotalShellCn = jsonObject.optInt(KEY_TOTAL_SHELL_CN);
        mStatus = jsonObject.optInt(KEY_STATUS);
        mType = jsonObject.optInt(KEY_TYPE);
        mWisthText = jsonObject.optString(KEY_WISH_TEXT);
        mMyGrabCount = jsonObject.optInt(KEY_MY_GRAB_CN);
    }

    /**
     * Keeps the larger count: a stored 2 stays 2 when called with 1, and becomes 3 when called
     * with 3.
     */
    public void setGot(int myGotCount) {
        if (mMyGrabCount < myGotCount) {
            mMyGrabCount = myGotCount;
        }
    }

    public void setGrabCn(int grabCn) {
        mGrabCn = grabCn;
    }

    public void setGrabShellCn(int grabShellCn) {
        mGrabShellCn = grabShellCn;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setPartCn(int partCn) {
        mPartCn = partCn;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setTotalShellCn(int totalShellCn) {
        mTotalShellCn = totalShellCn;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ID, mId);
            jsonObject.put(KEY_UID, mUid);
            jsonObject.put(KEY_STATUS, mStatus);
            jsonObject.put(KEY_GRAB_SHELL_CN, mGrabShellCn);
            jsonObject.put(KEY_TOTAL_SHELL_CN, mTotalShellCn);
            jsonObject.put(KEY_GRAB_CN, mGrabCn);
            jsonObject.put(KEY_PART_CN, mPartCn);
            jsonObject.put(KEY_MY_GRAB_CN, mMyGrabCount);
            jsonObject.put(KEY_TYPE, mType);
            jsonObject.put(KEY_WISH_TEXT, mWisthText);
        } catch (JSONException e) {
            // Put failures are logged, and the partly filled object is still returned.
            Logger.log(e.getMessage());
        }
        return jsonObject;
    }
}
