/*
 * Holds one ad entry that parseJson fills from a JSON object and the getters read back. The fields
 * stay null until parseJson runs. After it runs, every string field holds whatever optString
 * returned for its key.
 */
package com.obvalia.daltenix.advertise.model;

import org.json.JSONObject;

public class AdItem2 {
    private String name;//广告信息标识
    private String url;//广告图片url
    private String route;//广告图片点击后，跳转落地页的链接
    private String text;//文案
    private String buttonText;//按钮文案
    private String textColor;
    private String buttonColor;
    private String viewColor;

    private String location;


    public String getButtonText() {
        return buttonText;
    }


    /**
     * Substitutes an empty string for null, so callers get a non-null name even before parseJson
     * has run.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getRoute() {
        return route;
    }


    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null object leaves every field untouched. Missing keys do not throw, because optString
     * yields an empty string and optInt yields zero, so a partial object still fills the fields it
     * has.
     */
    public void parseJson(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }
        try {
            url = jsonObject.optString("url");
            route =jsonObject.optString("route");
            int id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
            int iconType = jsonObject.optInt("icontype");
            text =  jsonObject.optString("text");
            buttonText =  jsonObject.optString("buttontext");
            textColor =  jsonObject.optString("textcolor");
            buttonColor =  jsonObject.optString("buttoncolor");
            boolean report = jsonObject.optBoolean("report");
            location =   jsonObject.optString("location");
            viewColor =   jsonObject.optString("viewcolor");


        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
