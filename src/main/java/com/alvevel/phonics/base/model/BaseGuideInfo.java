/*
 * Guide card model that can be filled either by Gson through the SerializedName keys or by parse
 * with org.json; the getters only return the fields. The two paths differ on missing keys: Gson
 * leaves a field at its default, while parse stores an empty string or false.
 */
package com.alvevel.phonics.base.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/*
book guide info
 */
public class BaseGuideInfo {
    public boolean isPrompt() {
        return mPrompt;
    }

    @SerializedName("prompt")
    public boolean mPrompt;

    public String getGType() {
        return mGType;
    }

    @SerializedName("gtype")
    public String mGType;

    public String getPic() {
        return mPic;
    }

    @SerializedName("pic")
    public String mPic;

    public String getDesc() {
        return mDesc;
    }

    @SerializedName("desc")
    public String mDesc;

    public String getTitle() {
        return mTitle;
    }

    @SerializedName("title")
    public String mTitle;

    public String getRoute() {
        return mRoute;
    }

    @SerializedName("route")
    public String mRoute;

    public String getButtonText() {
        return mButtonText;
    }

    @SerializedName("buttontext")
    public String mButtonText;

    @SerializedName("cover")
    public String mBookCover;

    public String getBookCover() {
        return mBookCover;
    }

    /**
     * A null object leaves every field unchanged. Missing string keys become empty strings and a
     * missing prompt becomes false, so the getters return non-null strings after this call.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mPic = jsonObject.optString("pic");
        mDesc = jsonObject.optString("desc");
        mTitle = jsonObject.optString("title");
        mRoute = jsonObject.optString("route");
        mButtonText = jsonObject.optString("buttontext");
        mBookCover = jsonObject.optString("cover");
        mGType = jsonObject.optString("gtype");
        mPrompt = jsonObject.optBoolean("prompt");
    }
}
