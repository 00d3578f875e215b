/*
 * Pages through the list of VIP topics, turning each entry into a VipTopic through parseItem.
 * After the base class handles the page, parseResponse stores page-level extras for the screen:
 * whether to show a guide and where, the free-VIP guide, a friends reminder, and the pay-prompt
 * tips, text, route, icon and status. Every such field is overwritten on each response, so the
 * getters reflect the most recent page loaded.
 */
package com.obvalia.daltenix.vip.model;

import android.text.TextUtils;

import com.alvevel.business.baseapi.GuideInfo;

import app.net.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VipTopicListLoader extends BaseRequest<VipTopic> {
    private boolean showGuide;

    /**
     * A single instance is reused and re-parsed on each response instead of being replaced, so a
     * reference taken from getFreeVipGuide sees the later data.
     */
    private GuideInfo freeVipGuide = new GuideInfo();

    private String vipFriendsRemind;

    private String payViewTips;
    private String payViewRoute;
    private String payViewText;
    private String payViewIcon;

    private int payViewStatus;

    private int location;

    @Override
    protected void parseResponse(JSONObject response) {
        // The base class parses the page's items before the page-level fields are read.
        super.parseResponse(response);

        payViewTips = response.optString("payviptips");
        showGuide = response.optBoolean("isshowguide");
        location = response.optInt("location");

        freeVipGuide.parse(response.optJSONObject("freevipguideinfo"));
        vipFriendsRemind = response.optString("vipfriendsremind");

        payViewText = response.optString("payviptext");

        payViewRoute = response.optString("payviproute", "");
        payViewIcon = response.optString("payvipicon", "");
        payViewStatus = response.optInt("payvipstatus");
    }

    public GuideInfo getFreeVipGuide() {
        return freeVipGuide;
    }

    public int getLocation() {
        return location;
    }

    public String getPayViewTips() {
        return payViewTips;
    }

    public String getPayViewIcon() {
        return payViewIcon;
    }

    public String getPayViewRoute() {
        return payViewRoute;
    }

    public String getPayViewText() {
        return payViewText;
    }

    public String getVipFriendsRemind() {
        return vipFriendsRemind;
    }

    public int getPayViewStatus() {
        return payViewStatus;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public boolean hasPayViewTips() {
        // True only when the last response carried non-empty payviptips; before any response the
        // field is null, which counts as empty.
        return !TextUtils.isEmpty(payViewTips);
    }

    @Override
    public int getPageSize() {
        return super.getPageSize();
    }

    @Override
    protected VipTopic parseItem(JSONObject itemJSON) {
        VipTopic vipTopic = new VipTopic();
        vipTopic.fromJson(itemJSON);
        return vipTopic;
    }

    @Override
    protected void appendParams(JSONObject params) throws JSONException {
        super.appendParams(params);
        // Adds a version of 1 to the base parameters on every page request.
        params.put("version", 1);
    }

    @Override
    protected String getPath() {
        return "/ugc/daltenix/vip/topic/newstyle/list";
    }
}
