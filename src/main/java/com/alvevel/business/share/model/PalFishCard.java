/*
 * A serializable share card carrying titles, images, share text, a route, an action and a display
 * type, with an optional inline image payload. parse fills the fields from a JSONObject and
 * returns the same instance; toJsonShare builds the outgoing object from the private toJson and
 * adds the action when one is set. The writer and the reader mirror each other through duplicate
 * keys, so either key of a pair is enough for parse to recover the value. getTitle picks the title
 * by device language.
 */
package com.alvevel.business.share.model;

import android.text.TextUtils;

import com.alvevel.business.model.im.Action;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.obvalia.utils.DeviceUtils;

public class PalFishCard implements Serializable {
    private String mTitle;
    private String mTitleEn;
    private String mCardImage;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImage;
    private ShowType mShowType;
    private Action mAction;
    private String route;
    private String mImageData;
    /**
     * Set by the nine-argument constructor or by parse from is_image_data; parse never sets
     * mImageData.
     */
    private boolean isFromImageData;

    public PalFishCard() {

    }

    /**
     * Leaves the action and show type unset; toJson then writes show_type as the kLargeCard value,
     * 1.
     */
    public PalFishCard(String title, String titleEn, String cardImage, String shareURL,
                       String shareTitle, String route, String shareContent, String shareImage) {
        mTitle = title;
        mTitleEn = titleEn;
        mCardImage = cardImage;
        mShareUrl = shareURL;
        mShareTitle = shareTitle;
        mShareContent = shareContent;
        mShareImage = shareImage;
        this.route = route;
    }

    public PalFishCard(String title, String titleEn, String cardImage, String shareURL,
                       String shareTitle, String route, String shareContent, String shareImage,
                       String imageData) {
        this(title, titleEn, cardImage, shareURL, shareTitle, route, shareContent, shareImage);
        // A non-empty imageData is stored and sets isFromImageData.
        if (!TextUtils.isEmpty(imageData)) {
            mImageData = imageData;
            isFromImageData = true;
        }
    }

    public Action getAction() {
        return mAction;
    }

    public String getCardImage() {
        return mCardImage;
    }

    public String getRoute() {
        return route;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public String getShareImageStr() {
        return mShareImage;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getTitle() {
        // Chinese devices always get mTitle; others get mTitleEn unless it is null or empty, in
        // which case mTitle is the fallback.
        if (DeviceUtils.isChinese()) {
            return mTitle;
        } else {
            if (mTitleEn != null && mTitleEn.length() > 0) {
                return mTitleEn;
            } else {
                return mTitle;
            }
        }
    }

    public String getmImageData() {
        return mImageData;
    }

    public boolean isFromImageData() {
        return isFromImageData;
    }

    private JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", mTitle);
            obj.put("title_en", mTitleEn);
            obj.put("image_url", mCardImage);
            // The card image goes out under both image_url and avatar, and the share content under
            // both share_description and description, matching the fallbacks in parse.
            obj.put("avatar", mCardImage);

            obj.put("url", mShareUrl);
            obj.put("share_title", mShareTitle);
            obj.put("share_description", mShareContent);
            obj.put("description", mShareContent);
            obj.put("share_image", mShareImage);
            obj.put("route", route);
            // A null display type is written as the large card value.
            obj.put("show_type", mShowType == null ? ShowType.kLargeCard.value() : mShowType.value());
            obj.put("is_image_data", isFromImageData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public PalFishCard parse(JSONObject obj) {
        // optString yields an empty string for missing keys, so after parse the text fields are
        // empty rather than null.
        mTitle = obj.optString("title");
        mTitleEn = obj.optString("title_en");
        mCardImage = obj.optString("image_url");
        // Falls back to avatar only when image_url is missing or empty.
        if (TextUtils.isEmpty(mCardImage)) {
            mCardImage = obj.optString("avatar");
        }
        mShareUrl = obj.optString("url");
        mShareTitle = obj.optString("share_title");
        mShareContent = obj.optString("share_description");
        if (TextUtils.isEmpty(mShareContent)) {
            mShareContent = obj.optString("description");
        }
        mShareImage = obj.optString("share_image");
        mShowType =
                ShowType.fromValue(obj.optInt("show_type", ShowType.kLargeCard.value()));
        JSONObject actionObject = obj.optJSONObject("action");
        // optJSONObject gives null when action is absent or not an object, and that value is
        // passed straight to Action.parse.
        mAction = new Action().parse(actionObject);

        route = obj.optString("route");
        isFromImageData = obj.optBoolean("is_image_data", false);

        return this;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public void setShowType(ShowType showType) {
        mShowType = showType;
    }

    public ShowType showType() {
        return mShowType;
    }

    public JSONObject toJsonShare() {
        JSONObject jsonObject = toJson();
        try {
            if (mAction != null) {
                jsonObject.put("action", mAction.toJsonShare());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public enum ShowType {
        kLargeCard(1),
        kSmallCard(2);

        private final int mValue;

        ShowType(int value) {
            mValue = value;
        }

        /**
         * Linear scan over both constants; a value with no match falls back to kLargeCard instead
         * of returning null.
         */
        public static ShowType fromValue(int value) {
            for (ShowType type : ShowType.values()) {
                if (type.mValue == value) {
                    return type;
                }
            }

            return kLargeCard;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * 获取分享下发的内容
     */
    public interface GetPalFishCard {
        PalFishCard getPalFishCard();
    }
}
