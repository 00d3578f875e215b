/*
 * Fetches the advert list for one location: parseItem turns each JSON item into an AdLinkData and
 * addParams adds the location.
 */
package com.alvevel.phonics.base.advert;

import com.alvevel.phonics.base.ad.AdLinkData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取该位置的广告列表
 */
public class AdvertListRequest extends BaseListViewModel<AdLinkData> {
	// 广告的位置
	public int locationType;

	@Override
	protected AdLinkData parseItem(JSONObject jsonObject) {
		AdLinkData data = new AdLinkData();
		data.parseJson(jsonObject);
		return data;
	}

	@Override
	protected void addParams(JSONObject jsonObject) throws JSONException {
		// Base parameters go first; the location key is then written on top of them.
		super.addParams(jsonObject);
		jsonObject.put("location", locationType);
	}

	@Override
	protected String getPath() {
		return "/base/configuration/location/advert/list";
	}
}
