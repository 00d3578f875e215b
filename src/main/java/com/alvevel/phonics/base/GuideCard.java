/*
 * Holds the fields of a guide card, filled from a JSON object by parse. The class is Serializable,
 * and only cover, url and extUrl have getters.
 */
package com.alvevel.phonics.base;

import java.io.Serializable;

import org.json.JSONObject;

public class GuideCard implements Serializable {

    private String cover;

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getExtUrl() {
        return extUrl;
    }

    private String url;
    private String extUrl;
    private String desc;
    private String buttonUrl;
    private String buttonText;
    private String title;

    /**
     * A null object leaves every field unchanged. Missing keys become empty strings through
     * optString. The JSON keys are all lower case, so buttonUrl is read from "buttonurl".
     */
    public void parse(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }

        cover = jsonObject.optString("cover");
        desc = jsonObject.optString("desc");
        url = jsonObject.optString("url");
        buttonUrl = jsonObject.optString("buttonurl");
        buttonText= jsonObject.optString("buttontext");
        title = jsonObject.optString("title");
        extUrl = jsonObject.optString("exturl");

    }
}
