/*
 * A serializable share link with titles, descriptions in two languages, an avatar, a route and an
 * action. parse fills the fields from a JSONObject and returns the same instance; toJson writes
 * them back without the action, and toJsonShare adds the action's share JSON when one is set. The
 * English accessors fall back to the default text when the English text is empty.
 */
package com.alvevel.business.share.model;

import com.alvevel.business.app.AppInstanceHolder;

import android.text.TextUtils;

import com.alvevel.business.model.im.Action;
import com.obvalia.image.ImageOptions;
import com.obvalia.image.ImageRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.utils.AppContextHolder;

public class PalFishLink implements Serializable {
    private String mTitle;
    private String mTitleEn;
    private String mDescription;
    private String mDescriptionEn;
    private String mAvatar;
    private Action mAction;
    private String mRoute;

    public PalFishLink() {

    }

    /**
     * The parameter order puts descriptionEn before description. The action is left null.
     */
    public PalFishLink(String title, String titleEn, String descriptionEn, String description,
                       String avatar, String route) {
        mTitle = title;
        mTitleEn = titleEn;
        mDescription = description;
        mDescriptionEn = descriptionEn;
        mAvatar = avatar;
        mRoute = route;
    }

    public Action action() {
        return mAction;
    }

    public ImageRequest avatar() {
        // Calls loadImage on the app image manager on every call, using the avatar category and
        // the application context.
        return AppInstanceHolder.getInstance().getImageManager().loadImage(AppContextHolder.getContext(),
                ImageOptions.ImageCategory.kAvatar, mAvatar);
    }

    public String description() {
        return mDescription;
    }

    public String descriptionEn() {
        if (TextUtils.isEmpty(mDescriptionEn)) {
            return mDescription;
        }
        return mDescriptionEn;
    }

    public String getRoute() {
        return mRoute;
    }

    public PalFishLink parse(JSONObject obj) {
        mTitle = obj.optString("title");
        mTitleEn = obj.optString("title_en");
        mDescription = obj.optString("description");
        mDescriptionEn = obj.optString("description_en");
        mAvatar = obj.optString("avatar");
        JSONObject actionObject = obj.optJSONObject("action");
        mAction = new Action().parse(actionObject);

        // optString gives an empty string for a missing key, so route becomes empty rather than
        // null and toJson will then leave it out.
        mRoute = obj.optString("route");
        return this;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public String title() {
        return mTitle;
    }

    public String titleEn() {
        if (TextUtils.isEmpty(mTitleEn)) {
            return mTitle;
        }
        return mTitleEn;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mTitle);
            jsonObject.put("title_en", mTitleEn);
            jsonObject.put("description", mDescription);
            jsonObject.put("description_en", mDescriptionEn);
            jsonObject.put("avatar", mAvatar);
            // The route key is written only when the route is non-empty, so a link parsed without
            // one is written back with no route key at all.
            if (null != mRoute && mRoute.length() > 0) {
                jsonObject.put("route", mRoute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject toJsonShare() {
        JSONObject jsonObject = toJson();
        try {
            // Without an action this returns the same content as toJson.
            if (mAction != null) {
                jsonObject.put("action", mAction.toJsonShare());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 获取分享下发的内容
     */
    public interface GetPalFishLink {
        PalFishLink getPalFishLink();
    }
}
