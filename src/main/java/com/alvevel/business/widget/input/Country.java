package com.alvevel.business.widget.input;

import org.json.JSONObject;

/**
 * One row of the country list (the "country" resource or the bundled country.json): its phone
 * area code and its English and Chinese names. "code"/"country"/"countrycn" are read, or the older
 * keys "area"/"english"/"chinese"; a null entry leaves every field empty.
 */
public class Country {
    private String code = "";
    private String englishName = "";
    private String chineseName = "";

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        code = json.has("code") ? json.optString("code") : json.optString("area");
        englishName = json.has("country") ? json.optString("country") : json.optString("english");
        chineseName = json.has("countrycn") ? json.optString("countrycn") : json.optString("chinese");
    }

    public String getCode() {
        return code;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getChineseName() {
        return chineseName;
    }
}
