/*
 * Requests the VIP topic list from the "newstyle" endpoint and turns each entry into a
 * VipBookThemeInfo. Besides the items, parseExtension keeps page-level data: the pay-VIP tips,
 * text, route, icon and status, the guide flag and its location, the free-VIP guide picture, and a
 * friend reminder. fillQueryBody adds a version field to the base query.
 */
package com.obvalia.daltenix.vip.model;

import com.obvalia.image.LocalPictureModel;

import android.text.TextUtils;

import com.alvevel.business.server.BaseListRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBookTopicList extends BaseListRequest<VipBookThemeInfo> {

    private String mPayVipTips;
    private boolean mIsShowGuide;
    /**
     * Created once and refilled by each parseExtension call, so a caller holding this object sees
     * the latest guide.
     */
    private LocalPictureModel mGuideInfo = new LocalPictureModel();
    private int mLocation;
    private String mVipFriendRemind;
    private String mPayvipText;
    private String mPayvipRoute;
    private String mPayvipIcon;
    private int mPayStatus;

    @Override
    protected void fillQueryBody(JSONObject object) throws JSONException {
        super.fillQueryBody(object);
        // A fixed "version" value is sent with every query, on top of the base fields.
        object.put("version", 1);
    }

    public LocalPictureModel getGuideInfo() {
        return mGuideInfo;
    }

    public int getLocation() {
        return mLocation;
    }

    public String getPayVipTips() {
        return mPayVipTips;
    }

    public String getPayvipIcon() {
        return mPayvipIcon;
    }

    public String getPayvipRoute() {
        return mPayvipRoute;
    }

    public String getPayvipText() {
        return mPayvipText;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/vip/topic/newstyle/list";
    }

    public String getVipFriendRemind() {
        return mVipFriendRemind;
    }

    public int getmPayStatus() {
        return mPayStatus;
    }

    public boolean isShowGuide() {
        return mIsShowGuide;
    }

    /**
     * Returns true only when the tips text is non-empty; a missing key yields "" and so false.
     */
    public boolean isShowVipTips() {
        return !TextUtils.isEmpty(mPayVipTips);
    }

    /**
     * Only delegates to the base class, so counting and refresh clearing behave exactly as in
     * BaseListRequest.
     */
    @Override
    public int itemCount() {
        return super.itemCount();
    }

    @Override
    protected void onRefreshClearExtension() {
        super.onRefreshClearExtension();
    }

    @Override
    protected void parseExtension(JSONObject result) {
        // Base parsing runs first, then the VIP fields are read. Missing string keys become empty
        // strings and missing numbers become 0, so a response without "payvipstatus" gives status
        // 0.
        super.parseExtension(result);

        mPayVipTips = result.optString("payviptips");
        mIsShowGuide = result.optBoolean("isshowguide");
        mLocation = result.optInt("location");

        JSONObject guideJson = result.optJSONObject("freevipguideinfo");
        mGuideInfo.parse(guideJson);

        mVipFriendRemind = result.optString("vipfriendsremind");
        mPayvipText = result.optString("payviptext");
        mPayvipRoute = result.optString("payviproute", "");
        mPayvipIcon = result.optString("payvipicon", "");
        mPayStatus = result.optInt("payvipstatus");
    }

    @Override
    protected VipBookThemeInfo parseItem(JSONObject jsonObject) {
        VipBookThemeInfo themeInfo = new VipBookThemeInfo();
        themeInfo.parse(jsonObject);
        return themeInfo;
    }
}
