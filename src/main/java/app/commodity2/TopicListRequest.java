/*
 * Requests the topic list for an owner and turns each item into a TopicInfo. When the owner is the
 * current account's uid, parseResult also passes the response's "expinfo" object to the service
 * stored under "/profile/user". It keeps the sold and total counts for getSellCn and getTotalCn.
 */
package app.commodity2;

import com.alvevel.business.app.AppInstanceHolder;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.BaseRequest;
import app.service.ServiceManager;
import app.service.profile.UserProfileService;

public class TopicListRequest extends BaseRequest<TopicInfo> {
    private final long owner;
    private int sellCn;
    private int totalCn;

    public TopicListRequest(long owner) {
        this.owner = owner;
    }

    @Override
    protected void parseResult(JSONObject responseData) {
        super.parseResult(responseData);
        if (owner == AppInstanceHolder.get().getAccount().getUid()) {
            JSONObject object = responseData.optJSONObject("expinfo");
            UserProfileService profileService = (UserProfileService) ServiceManager.getValue("/profile/user");
            // object is null when "expinfo" is absent, and updateExp then receives that null.
            profileService.updateExp(object);
        }

        // Both counts default to 0 when their keys are missing from the response.
        sellCn = responseData.optInt("sellcn");
        totalCn = responseData.optInt("totalcn");
    }

    public int getSellCn() {
        return sellCn;
    }

    public int getTotalCn() {
        return totalCn;
    }

    @Override
    protected TopicInfo parseItem(JSONObject json) {
        TopicInfo item = new TopicInfo();
        item.parse(json);
        return item;
    }

    @Override
    protected void fillParams(JSONObject param) throws JSONException {
        super.fillParams(param);
        param.put("owner", owner);
    }

    @Override
    protected String getPath() {
        return "/base/growthsystem/commodity/topic/list";
    }
}
