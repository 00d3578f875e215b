package lib.ar.sticker.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A face sticker of the AR camera: the effect bundle (its name and download address). The empty
 * sticker (no bundle) shows the plain camera picture; it is also the default entry of the list.
 */
public class Sticker {

    private final String bundleName;
    private final String bundleUrl;

    public Sticker(String bundleName, String bundleUrl) {
        this.bundleName = bundleName == null ? "" : bundleName;
        this.bundleUrl = bundleUrl == null ? "" : bundleUrl;
    }

    public static Sticker empty() {
        return new Sticker("", "");
    }

    public static Sticker createDefault() {
        return empty();
    }

    public static Sticker defaultSticker() {
        return empty();
    }

    /** The sticker described by {"bundle_name", "bundle_url"}; null without a bundle name. */
    public static Sticker fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String name = json.optString("bundle_name");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new Sticker(name, json.optString("bundle_url"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("bundle_name", bundleName);
            json.put("bundle_url", bundleUrl);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }
}
