/*
 * Pages through the books of either a VIP topic or a theme, depending on listType, using the
 * BaseRequest paging machinery. getPath picks the endpoint, and appendParams adds the user, id,
 * filter and page limit. parseItem turns each list entry into a DalteNixInfo. parseResponse lets
 * the base class handle the items and then records topic or theme info, the listen and record
 * counts, and the pay-prompt strings for the screen to read.
 */
package com.obvalia.daltenix.vip.model;

import android.text.TextUtils;

import com.alvevel.business.app.AppInstance;

import app.net.BaseRequest;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ThemeInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipBookListLoader extends BaseRequest<DalteNixInfo> {

    private final long topicId;
    // 0 loads a vip topic's books, anything else a theme's books
    private int listType;
    /**
     * Starts at 0 and is sent with every request, so setFilter must be called before the next load
     * for it to take effect.
     */
    private int filter;
    private String payViewTips;
    private String payViewRoute;
    private String payViewText;
    private String payViewIcon;
    private int recordCount;
    private int listenCount;
    private final Set<Long> readIds = new HashSet<>();
    private final Set<Long> publishIds = new HashSet<>();
    private final TopicInfo topicInfo = new TopicInfo();
    private final ThemeInfo themeInfo = new ThemeInfo();
    private boolean isVip;

    public VipBookListLoader(long topicId, int dataType, boolean isVip) {
        this.topicId = topicId;
        this.filter = 0;
        this.listType = dataType;
        this.isVip = isVip;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    @Override
    protected String getPath() {
        return listType == 0 ? "/ugc/daltenix/vip/topic/book/list" :
                "/ugc/daltenix/theme/list";
    }

    @Override
    protected void parseResponse(JSONObject response){
        // The base class reads the page's books first, as in the other loaders.
        super.parseResponse(response);
        JSONObject topicInfoJson = response.optJSONObject("topicinfo");
        topicInfo.fromJson(topicInfoJson);
        listenCount = response.optInt("listencn");
        recordCount = response.optInt("recordcn");
        payViewTips = response.optString("payviptips");
        payViewText = response.optString("payviptext");
        // The empty-string default makes the route and icon empty rather than null when the keys
        // are absent.
        payViewRoute = response.optString("payviproute","");
        payViewIcon = response.optString("payvipicon", "");

        JSONArray readIdJsons = response.optJSONArray("readids");
        if (readIdJsons != null) {
            for (int i = 0; i < readIdJsons.length(); ++i) {
                long id = readIdJsons.optLong(i);
                readIds.add(id);
            }
        }

        JSONArray publishIdJsons = response.optJSONArray("publishids");
        if (publishIdJsons != null) {
            for (int i = 0; i < publishIdJsons.length(); ++i) {
                long id = publishIdJsons.optLong(i);
                publishIds.add(id);
            }
        }

        JSONObject themeObject = response.optJSONObject("themeinfo");
        themeInfo.parseJson(themeObject);
    }

    public int getListenCount() {
        return listenCount;
    }

    public String getTitle() {
        // For a topic, the big name and series are joined by a hyphen, so "Animals" and "Level 2"
        // give "Animals-Level 2"; any other list type uses the theme's name.
        return listType == 0 ? topicInfo.getBigName() + "-" + topicInfo.getSeries() :
                themeInfo.getName();
    }

    public String getPayViewTips() {
        return payViewTips;
    }

    public String getPayViewRoute() {
        return payViewRoute;
    }

    public String getPayViewText() {return payViewText; }

    public int getRecordCount() {
        return recordCount;
    }

    public boolean hasPayViewTips() {
        // True only when the last parsed response had non-empty payviptips; before any response
        // the field is null, which TextUtils.isEmpty treats as empty.
        return !TextUtils.isEmpty(payViewTips);
    }

    @Override
    protected DalteNixInfo parseItem(JSONObject itemJSON) {
        DalteNixInfo bookInfo = new DalteNixInfo();
        bookInfo.fromJson(itemJSON);
        return bookInfo;
    }

    @Override
    protected void appendParams(JSONObject params) throws JSONException {
        super.appendParams(params);
        params.put("uid", AppInstance.getInstance().getAccount().getUid());
        // The same id is sent under both topicid and themeid, matching the two paths that getPath
        // chooses between.
        params.put("topicid", topicId);
        params.put("themeid",topicId);
        params.put("filter", filter);
        // VIP users request pages of 20 books and others 18.
        params.put("limit", isVip ? 20 : 18);
    }
}
