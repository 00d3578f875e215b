/*
 * One country entry read from JSON: a code, English and Chinese names, a flag image key and a
 * domain. parseJson fills every field and returns this, so it can be chained right after
 * construction; getFlagImage turns the stored key into an image handle through the app's image
 * loader.
 */
package com.alvevel.phonics.country;

import android.text.TextUtils;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageTask;

import java.io.Serializable;

import org.json.JSONObject;

public class CountryItem implements Serializable {
    private String code;
    private String country;
    private String countryCn;
    private String flagImageKey;
    private String domain;

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCn() {
        return countryCn;
    }

    public ImageHandle getFlagImage() {
        // A null or empty key returns null without contacting the loader; otherwise every call
        // asks the loader again, passing the key as an ordinary uri.
        if (TextUtils.isEmpty(flagImageKey)) {
            return null;
        }

        return AppGlobals.getImageLoader().loadImage(AppController.instance().getApplication(),
                ImageTask.ImageType.kOrdinaryUri, flagImageKey);
    }

    public String getDomain() {
        return domain;
    }

    // Accepts both the downloaded format and the older bundled key names.
    public CountryItem parseJson(JSONObject jsonObject) {
        // has() picks the key, so a present "code" wins even when its value is empty, and "area"
        // is read only when "code" is absent; with neither key, optString gives "" rather than
        // null. The same rule applies to the two name fields below.
        if (jsonObject.has("code")) {
            code = jsonObject.optString("code");
        } else {
            code = jsonObject.optString("area");
        }

        if (jsonObject.has("country")) {
            country = jsonObject.optString("country");
        } else {
            country = jsonObject.optString("english");
        }

        if (jsonObject.has("countrycn")) {
            countryCn = jsonObject.optString("countrycn");
        } else {
            countryCn = jsonObject.optString("chinese");
        }

        flagImageKey = jsonObject.optString("jack");
        domain = jsonObject.optString("domain");
        return this;
    }
}
