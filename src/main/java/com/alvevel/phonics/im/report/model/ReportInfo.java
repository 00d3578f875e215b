/*
 * Holds one report reason parsed from a JSON object, with an "id" type code and a "name" text, and
 * writes the same two keys back out in toString, so parse and toString round-trip.
 */
package com.alvevel.phonics.im.report.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo {

    /**
     * A missing "id" makes optInt yield 0, so such entries also count as this type.
     */
    public static final int kTypeOther = 0;

    private int mType;
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public int getType() {
        return mType;
    }

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        mType = jsonObject.optInt("id");
        mContent = jsonObject.optString("name");
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        JSONObject ret = new JSONObject();

        try {
            ret.put("id", mType);
            ret.put("name", mContent);
        }
        catch (JSONException e) {

        }

        return ret.toString();
    }
}
