/*
 * Holds the text, link and picture used to share something. parseJson fills these from JSON, while
 * the caller sets duration and page count separately; isValid reports whether all four share
 * strings are present.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class ShareInfo2 {
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String sharePic;

    private long duration;

    private int pageCount;

    public String getSharePic() {
        return sharePic;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getDuration() {
        return duration;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Duration and page count play no part in this check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(sharePic)
                && !TextUtils.isEmpty(shareDesc)
                && !TextUtils.isEmpty(shareUrl)
                && !TextUtils.isEmpty(shareTitle);
    }

    /**
     * A null object leaves every field as it was. optString yields an empty string for a missing
     * key, so any missing key makes isValid false.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        shareUrl = jsonObject.optString("shareurl");
        // The title is read from "publishsharetitle", not from a key named like the field.
        shareTitle = jsonObject.optString("publishsharetitle");

        shareDesc = jsonObject.optString("sharedesc");

        sharePic = jsonObject.optString("sharepic");

    }
}
