/*
 * Fetches the recommended theme list from a fixed path and builds each JSON item into a ThemeInfo
 * through its parseJson.
 */
package com.obvalia.daltenix.list.ui;

import app.net.BaseRequest;
import app.daltenix.model.ThemeInfo;

import org.json.JSONObject;

public class RecommendThemeLoader extends BaseRequest<ThemeInfo> {

    @Override
    protected ThemeInfo parseItem(JSONObject jsonData) {
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.parseJson(jsonData);
        return themeInfo;
    }

    @Override
    protected String getPath() {
        return "/ugc/daltenix/theme/recommend/list";
    }
}
