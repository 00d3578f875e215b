/*
 * Holds a shareable item's titles, descriptions, avatar, route and ShareMessage action. It is
 * filled either by parse from JSON or by the field constructor, and written back with toJson or
 * toJsonWithAction. The display getters prefer the English text when it is non-empty and fall back
 * to the default text. loadAvatar passes the stored avatar string to the app-wide image manager as
 * an avatar-type image.
 */
package com.alvevel.business.share.model;

import android.text.TextUtils;

import app.model.share.ShareMessage;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageTask;
import com.obvalia.utils.AppContextHolder;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContent implements Serializable {
    private String title;
    private String titleEn;
    private String description;
    private String descriptionEn;
    private String avatar;
    private String route;
    private ShareMessage action;

    public ShareContent() {
    }

    public ShareMessage getAction() {
        return action;
    }

    /**
     * Uses the process-wide context from AppContextHolder rather than one supplied by the caller.
     */
    public ImageHandle loadAvatar() {
        return AppInstanceHolder.getInstance().getImageManager().loadImage(
                AppContextHolder.getContext(),
                ImageTask.ImageType.kAvatar, avatar);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Example: with descriptionEn "" and description "Hi" this returns "Hi"; a null descriptionEn
     * also falls back.
     */
    public String getDisplayDescription() {
        return TextUtils.isEmpty(descriptionEn) ? description : descriptionEn;
    }

    public String getRoute() {
        return route;
    }

    /**
     * optString yields an empty string for a missing key, so after parse the string fields are not
     * null. Returns this so the call can be chained after the constructor.
     */
    public ShareContent parse(JSONObject jsObj) {
        title = jsObj.optString("title");
        titleEn = jsObj.optString("title_en");
        description = jsObj.optString("description");
        descriptionEn = jsObj.optString("description_en");
        avatar = jsObj.optString("avatar");
        action = new ShareMessage().parse2(jsObj.optJSONObject("action"));
        route = jsObj.optString("route");
        return this;
    }

    public void setAction(ShareMessage action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return TextUtils.isEmpty(titleEn) ? title : titleEn;
    }

    public JSONObject toJson() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("title", title);
            jsObj.put("title_en", titleEn);
            jsObj.put("description", description);
            jsObj.put("description_en", descriptionEn);
            jsObj.put("avatar", avatar);
            // Route is written only when non-empty, so content parsed without a route produces
            // JSON with no route key.
            if (route != null && route.length() > 0) {
                jsObj.put("route", route);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Builds the same JSON as toJson, then adds the serialized action under "action" when one is
     * set.
     */
    public JSONObject toJsonWithAction() {
        JSONObject jsObj = toJson();
        try {
            if (action != null) {
                jsObj.put("action", action.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    /**
     * Mind the argument order: descriptionEn comes before description, unlike the field order.
     */
    public ShareContent(
            String title, String titleEn, String descriptionEn, String description, String avatar,
            String route) {
        this.title = title;
        this.titleEn = titleEn;
        this.description = description;
        this.descriptionEn = descriptionEn;
        this.avatar = avatar;
        this.route = route;
    }
}
