/*
 * Pages the users who liked one live entry from /ugc/live/like/list, sending its id as lid; each
 * item carries only a uid.
 */
package com.alvevel.phonics.moments.model;

import app.net.BaseRequest;
import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeListModel extends BaseRequest<LikeUserInfo> {

    private final long liveId;
    /**
     * Set through setLimit before a query; the default of 0 means no limit is sent.
     */
    private int limit;

    public LikeListModel(long lid) {
        this.liveId = lid;
        limit = 0;
    }

    @Override
    protected void parseExtension(JSONObject ext) {

        // 处理用户信息
        JSONArray usersInfo = ext.optJSONArray("users");
        if (usersInfo != null && usersInfo.length() > 0) {
            for (int i = 0; i < usersInfo.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().parse(usersInfo.optJSONObject(i));
                // Members go into the app-wide message manager's cache instead of a local map,
                // since the items themselves keep only a uid.
                AppGlobals.getMsgManager().cacheMember(memberInfo);
            }
        }
    }

    @Override
    protected LikeUserInfo parseItem(JSONObject jsonObject) {
        LikeUserInfo likeUserInfo = new LikeUserInfo();
        likeUserInfo.parseJson(jsonObject);
        return likeUserInfo;
    }


    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected String getPath() {
        return "/ugc/live/like/list";
    }

    @Override
    protected void fillQueryBody(JSONObject param) throws JSONException {
        super.fillQueryBody(param);
        param.put("lid", this.liveId);
        // The limit is added only when it is positive, so 0 or a negative value leaves it out of
        // the request.
        if (limit > 0) {
            param.put("limit", limit);
        }
    }
}
