/*
 * Holds one guide card's display fields, filled from a JSON object by parse and read back through
 * getters. Common keys are read for every card, while wtype chooses an extra nested block: "5"
 * reads vipprefecture into the vip fields and endTime, "6" reads picwindow into the picWindow
 * fields.
 */
package com.alvevel.business.baseapi;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideInfo {

    private String pic;
    private String title;
    private String buttonText;
    private String desc;
    private String route;
    private String cover;
    private String gtype;
    private String wtype;
    private String videoUrl;
    private String voiceUrl;
    private String text;
    private String textColor;
    private String buttonTextColor;
    private String vipVideoUrl;
    private String vipVoiceUrl;
    private String vipVideoUrl2;
    private String vipVoiceUrl2;
    private String vipBpic;
    private String vipBpic2;
    /**
     * Read with optInt, so it is 0 when the key is absent.
     */
    private int endTime;
    private String picWindowPic;
    private String picWindowVoice;
    private String picWindowRoute;

    public String getCover() {
        return cover;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDesc() {
        return desc;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getGtype() {
        return gtype;
    }

    public String getPicWindowPic() {
        return picWindowPic;
    }

    public String getPicWindowRoute() {
        return picWindowRoute;
    }

    public String getPic() {
        return pic;
    }

    public String getRoute() {
        return route;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVipVideoUrl() {
        return vipVideoUrl;
    }

    public String getVipVideoUrl2() {
        return vipVideoUrl2;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getWtype() {
        return wtype;
    }

    public String getVipBpic() {
        return vipBpic;
    }

    public String getVipBpic2() {
        return vipBpic2;
    }

    /**
     * Uses the same "5" wtype test that makes parse read the vipprefecture block.
     */
    public boolean isVip() {
        return "5".equals(wtype);
    }

    public void parse(JSONObject data) {
        // A null object leaves every field as it was, so a fresh instance keeps null strings and
        // endTime 0.
        if (null == data) {
            return;
        }
        // optString yields an empty string for a missing key, so these fields are never null after
        // a non-null parse.
        pic = data.optString("pic");
        desc = data.optString("desc");
        title = data.optString("title");
        route = data.optString("route");
        buttonText = data.optString("buttontext");
        cover = data.optString("cover");
        gtype = data.optString("gtype");
        data.optBoolean("prompt");
        wtype = data.optString("wtype");
        videoUrl = data.optString("videourl");
        voiceUrl = data.optString("voiceurl");
        text = data.optString("text");
        textColor = data.optString("textcolor");
        buttonTextColor = data.optString("buttontextcolor");
        data.optLong("ad_plan_id");
        if ("5".equals(wtype)) {
            try {
                // getJSONObject throws when the key is missing or not an object; the catch then
                // leaves every vip field and endTime untouched, as nothing is assigned before the
                // throw.
                JSONObject vipPrefecture = data.getJSONObject("vipprefecture");
                vipVideoUrl = vipPrefecture.optString("videourl", "");
                vipVoiceUrl = vipPrefecture.optString("voiceurl", "");
                vipVideoUrl2 = vipPrefecture.optString("videourl2", "");
                vipVoiceUrl2 = vipPrefecture.optString("voiceurl2", "");
                vipBpic = vipPrefecture.optString("bpic", "");
                vipBpic2 = vipPrefecture.optString("bpic2", "");
                endTime = vipPrefecture.optInt("endtime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // wtype cannot be both values, so at most one nested block is read per parse.
        if ("6".equals(wtype)) {
            try {
                // Same pattern as the vip block: a missing or non-object "picwindow" is logged and
                // the three picWindow fields keep their previous values.
                JSONObject picWindow = data.getJSONObject("picwindow");
                if (null != picWindow) {
                    picWindowPic = picWindow.optString("pic", "");
                    picWindowVoice = picWindow.optString("voice", "");
                    picWindowRoute = picWindow.optString("route", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
