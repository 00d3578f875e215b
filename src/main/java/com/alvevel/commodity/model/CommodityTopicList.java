/*
 * Paged request for a user's commodity topics, sending the uid as owner and parsing each item into
 * a CommodityTopicInfo along with page-level sold and total counts.
 */
package com.alvevel.commodity.model;

import com.alvevel.business.app.AppInstanceHolder;

import com.alvevel.business.server.BaseListRequest;

import router.ServiceRouter;

import profile.ProfileService;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityTopicList extends BaseListRequest {

    private final long mUid;
    private int mSellCn;
    private int mTotalCn;


    public CommodityTopicList(long uid) {
        mUid = uid;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonBody) throws JSONException {
        super.fillQueryBody(jsonBody);
        jsonBody.put("owner", mUid);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/base/growthsystem/commodity/topic/list";
    }

    public int getSellCn() {
        return mSellCn;
    }

    public int getTotalCn() {
        return mTotalCn;
    }

    @Override
    protected void parseExtension(JSONObject json) {
        super.parseExtension(json);
        // Experience data is forwarded to the profile service only when the listed user is the
        // signed-in account; the object passed is null if the response lacks "expinfo".
        if (mUid == AppInstanceHolder.getInstance().getAccount().getUserId()) {
            JSONObject expItem = json.optJSONObject("expinfo");
            ((ProfileService) ServiceRouter.getService("/profile/user")).updateExpInfo(expItem);
        }
        mSellCn = json.optInt("sellcn");
        mTotalCn = json.optInt("totalcn");

    }

    @Override
    protected CommodityTopicInfo parseItem(JSONObject item) {
        CommodityTopicInfo topicInfo = new CommodityTopicInfo();
        topicInfo.parse(item);
        return topicInfo;
    }
}
