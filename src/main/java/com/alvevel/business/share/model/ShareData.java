/*
 * Holds the data for a share action: display titles, image and page URLs, share text and image,
 * route, an optional ShareMessage action, a card layout type and an image flag. parse reads it
 * from JSON, and toJson writes it back through buildBaseJson. buildBaseJson writes some values
 * under two keys so that readers using either name find them. CardType maps the integer show_type
 * code to a layout, and the large card is the default for missing or unknown codes.
 */
package com.alvevel.business.share.model;

import android.text.TextUtils;

import app.model.share.ShareMessage;
import app.core.media.ScreenUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData implements Serializable {
    public enum CardType {
        kLargeCard(1),
        kSmallCard(2);

        private final int code;

        CardType(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; any code other than 1 or 2 returns kLargeCard, so
         * fromCode(3) gives kLargeCard.
         */
        public static CardType fromCode(int code) {
            for (CardType type : CardType.values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return CardType.kLargeCard;
        }

        public int getCode() {
            return code;
        }
    }

    private String title;
    private String titleEn;
    private String imageUrl;
    private String url;
    private String shareTitle;
    private String shareDescription;
    private String shareImage;
    private String route;
    private ShareMessage action;
    private CardType cardType;
    private boolean isImageData;

    public ShareData() {
    }


    /**
     * imageUrl is written as both image_url and avatar, and shareDescription as both
     * share_description and description, matching the fallbacks in parse. With org.json, put with
     * a null value removes the key, so null fields are left out of the result.
     */
    private JSONObject buildBaseJson() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("title", title);
            jsObj.put("title_en", titleEn);
            jsObj.put("image_url", imageUrl);
            jsObj.put("avatar", imageUrl);
            jsObj.put("url", url);
            jsObj.put("share_title", shareTitle);
            jsObj.put("share_description", shareDescription);
            jsObj.put("description", shareDescription);
            jsObj.put("share_image", shareImage);
            jsObj.put("route", route);
            // A null cardType, as left by either constructor until setCardType, is written as the
            // large card code 1.
            CardType resolvedType = cardType != null ? cardType : CardType.kLargeCard;
            jsObj.put("show_type", resolvedType.getCode());
            jsObj.put("is_image_data", isImageData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }


    public ShareMessage getAction() {
        return action;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRoute() {
        return route;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        // In a Chinese locale, title is returned even when empty; otherwise titleEn is used only
        // when non-empty, else title.
        if (ScreenUtils.isChineseLanguage()) {
            return title;
        } else {
            return titleEn != null && titleEn.length() > 0 ? titleEn : title;
        }
    }

    public ShareData parse(JSONObject jsObj) {
        title = jsObj.optString("title");
        titleEn = jsObj.optString("title_en");
        imageUrl = jsObj.optString("image_url");
        // Falls back to the avatar key, so JSON from ShareContent.toJson, which has only avatar,
        // still yields an image URL.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = jsObj.optString("avatar");
        }

        url = jsObj.optString("url");
        shareTitle = jsObj.optString("share_title");
        shareDescription = jsObj.optString("share_description");
        // Same fallback for the text: ShareContent JSON carries only description, which fills
        // shareDescription here.
        if (TextUtils.isEmpty(shareDescription)) {
            shareDescription = jsObj.optString("description");
        }
        shareImage = jsObj.optString("share_image");
        // A missing show_type defaults to code 1, and fromCode maps any unknown value to
        // kLargeCard as well.
        int showTypeCode = jsObj.optInt("show_type", CardType.kLargeCard.getCode());
        cardType = CardType.fromCode(showTypeCode);
        action = new ShareMessage().parse2(jsObj.optJSONObject("action"));
        route = jsObj.optString("route");
        isImageData = jsObj.optBoolean("is_image_data", false);
        return this;
    }

    public void setAction(ShareMessage action) {
        this.action = action;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public CardType getCardType() {
        return cardType;
    }

    public JSONObject toJson() {
        JSONObject jsObj = buildBaseJson();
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
     * Argument order differs from the field order: route comes before shareDescription and
     * shareImage. cardType stays null until setCardType is called.
     */
    public ShareData(String title, String titleEn, String imageUrl, String url, String shareTitle,
            String route, String shareDescription, String shareImage) {
        this.title = title;
        this.titleEn = titleEn;
        this.imageUrl = imageUrl;
        this.url = url;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareImage = shareImage;
        this.route = route;
    }

}
