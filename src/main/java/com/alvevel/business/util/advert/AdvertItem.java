/*
 * Banner entry for an advert, filled from one JSON object, whose url serves as both the banner
 * image and the link url.
 */
package com.alvevel.business.util.advert;

import com.alvevel.business.widget.banner.BannerItem;

import org.json.JSONObject;

public class AdvertItem implements BannerItem {

    private String desc;

    private String adHorizontalImage;

    private String adVerticalImage;

    private String route;

    private String url;

    @Override
    public String getImageUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getRoute() {
        return route;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null object returns early and leaves every field as it was. Missing keys become empty
     * strings through optString rather than null.
     */
    public void parseJson(JSONObject object) {

        if (object == null) {
            return;
        }

        url = object.optString("url");
        route = object.optString("route");
        object.optInt("state");
        desc = object.optString("desc");
        adVerticalImage = object.optString("ipadv");
        adHorizontalImage = object.optString("ipadh");
    }

}
