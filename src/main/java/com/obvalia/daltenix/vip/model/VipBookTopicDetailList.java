/*
 * Requests one page of books for a VIP topic or theme and keeps the side data that comes with the
 * response. mType selects both the endpoint in getQueryUrlSuffix and the name source in getName.
 * fillQueryBody sends the user, id, filter and page size. parseExtension stores the listen and
 * record counts, the pay-VIP texts, the read and publish id sets, and the topic and theme info,
 * while parseItem turns each list entry into a DalteNix. setFilter only changes what the next
 * query body carries.
 */
package com.obvalia.daltenix.vip.model;

import com.alvevel.business.app.AppInstanceHolder;

import android.text.TextUtils;

import com.alvevel.business.server.BaseListRequest;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.ThemeInfo;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipBookTopicDetailList extends BaseListRequest<DalteNix> {

    /**
     * Filter codes are sent as "filter"; FILTER_ALL is the default the constructor sets.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_UNLISTEN = 1;
    public static final int FILTER_UNRECORD = 2;

    /**
     * Sent as both "topicid" and "themeid", so the same id serves either endpoint chosen by mType.
     */
    private final long mTopicId;
    private int mFilter;
    private int mListenCount;
    private int mRecordCount;
    private int mType;
    private boolean mIsPad;
    private String mPayVipTips;
    private String mPayvipText;
    private String mPayvipRoute;
    private String mPayvipIcon;

    private final Set<Long> mReadIds = new HashSet<>();
    private final Set<Long> mPublishIds = new HashSet<>();
    private final TopicInfo mTopicInfo = new TopicInfo();
    private final ThemeInfo mThemeInfo = new ThemeInfo();

    public String getPayvipIcon() {
        return mPayvipIcon;
    }

    public String getPayvipRoute() {
        return mPayvipRoute;
    }

    public String getPayvipText() {
        return mPayvipText;
    }

    public VipBookTopicDetailList(long topicId, int type, boolean isPad) {
        mTopicId = topicId;
        mFilter = FILTER_ALL;
        mType = type;
        mIsPad = isPad;
    }

    @Override
    protected void fillQueryBody(JSONObject object) throws JSONException {
        super.fillQueryBody(object);
        object.put("uid", AppInstanceHolder.instance().account().getUserId());
        object.put("topicid", mTopicId);
        object.put("themeid", mTopicId);
        object.put("filter", mFilter);
        // The page size depends on the device: 20 items on a pad, 18 otherwise.
        object.put("limit", mIsPad ? 20 : 18);
    }

    public int getListenCount() {
        return mListenCount;
    }

    public String getName() {
        // Type 0 joins the topic's big name and series with a hyphen, so "Music" and "3" give
        // "Music-3". Any other type uses the theme name instead.
        if (mType == 0) {
            return mTopicInfo.getBigName() + "-" + mTopicInfo.getSeries();
        } else {
            return mThemeInfo.getName();
        }
    }

    public String getPayVipTips() {
        return mPayVipTips;
    }

    @Override
    protected String getQueryUrlSuffix() {
        if (mType == 0) {
            return "/ugc/daltenix/vip/topic/book/list";
        } else {
            return "/ugc/daltenix/theme/list";
        }
    }

    public int getRecordCount() {
        return mRecordCount;
    }

    public boolean isPublish(long id) {
        return mPublishIds.contains(id);
    }

    public boolean isRead(long id) {
        return mReadIds.contains(id);
    }

    public boolean isShowVipTips() {
        // optString returns an empty string for a missing key, so a response without "payviptips"
        // hides the tips.
        return !TextUtils.isEmpty(mPayVipTips);
    }

    @Override
    protected void parseExtension(JSONObject result) {
        JSONObject topicInfo = result.optJSONObject("topicinfo");
        mTopicInfo.fromJson(topicInfo);
        mListenCount = result.optInt("listencn");
        mRecordCount = result.optInt("recordcn");
        mPayVipTips = result.optString("payviptips");
        mPayvipText = result.optString("payviptext");
        mPayvipRoute = result.optString("payviproute", "");
        mPayvipIcon = result.optString("payvipicon", "");

        // optLong returns 0 for an entry that is not a number, so such an entry adds id 0 to the
        // set.
        JSONArray array = result.optJSONArray("readids");
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                long readId = array.optLong(i);
                mReadIds.add(readId);
            }
        }

        array = result.optJSONArray("publishids");
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                long readId = array.optLong(i);
                mPublishIds.add(readId);
            }
        }

        JSONObject themeInfo = result.optJSONObject("themeinfo");
        mThemeInfo.parse(themeInfo);
    }

    public void setFilter(int filter) {
        mFilter = filter;
    }

    @Override
    protected DalteNix parseItem(JSONObject jsonObject) {
        DalteNix dalteNix = new DalteNix();
        dalteNix.parse(jsonObject);
        return dalteNix;
    }
}
