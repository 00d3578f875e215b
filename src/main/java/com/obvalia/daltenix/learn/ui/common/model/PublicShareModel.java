/*
 * Holds the share title, description, cover and link parsed from a server JSON object, plus a page
 * id and number that the caller sets separately; isValid requires all four share strings to be
 * non-empty.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class PublicShareModel {

    private String mShareCover;
    private String mShareDesc;
    private String mShareUrl;
    private String mShareTitle;
    private int undoPageNum;
    private long undoPageId;

    public String getShareCover() {
        return mShareCover;
    }

    public String getShareDesc() {
        return mShareDesc;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public long getUndoPageId() {
        return undoPageId;
    }

    public int getUndoPageNum() {
        return undoPageNum;
    }

    /**
     * Fields that are still null before parse count as empty, so an unparsed model is invalid.
     */
    public boolean isValid() {
        return !(TextUtils.isEmpty(mShareCover) || TextUtils.isEmpty(mShareDesc) || TextUtils.isEmpty(mShareUrl) || TextUtils.isEmpty(mShareTitle));
    }

    /**
     * optString yields an empty string for missing keys, so absent fields fail isValid rather than
     * staying null; a null object leaves every field unchanged.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mShareUrl = jsonObject.optString("shareurl");
        mShareTitle = jsonObject.optString("publishsharetitle");
        mShareDesc = jsonObject.optString("sharedesc");
        mShareCover = jsonObject.optString("sharepic");
    }

    public void setUndoPageId(long undoPageId) {
        this.undoPageId = undoPageId;
    }

    public void setUndoPageNum(int undoPageNum) {
        this.undoPageNum = undoPageNum;
    }
}
