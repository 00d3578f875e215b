/*
 * Request for the list of adverts configured for one numeric location. The location is added to
 * the request data, and each returned JSON item is turned into an AdvertItem.
 */
package com.alvevel.business.util.advert;

import app.net.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置的p端广告的接口
 */
public class LocationAdvertRequest extends BaseRequest<AdvertItem> {

    private int location;

    public LocationAdvertRequest(int location) {
        this.location = location;
    }

    @Override
    protected String getPath() {
        return "/base/configuration/location/advert/list";
    }

    @Override
    protected AdvertItem parseItem(JSONObject object) {
        AdvertItem item = new AdvertItem();
        item.parseJson(object);

        return item;
    }

    @Override
    protected void fillParams(JSONObject data) throws JSONException {
        // Base fields are written first and "location" last, so a base field of the same name
        // would be overwritten by put.
        super.fillParams(data);
        data.put("location", this.location);
    }

}
