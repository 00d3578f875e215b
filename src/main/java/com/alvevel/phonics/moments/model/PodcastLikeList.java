/*
 * Pages the likes of one item, sent as lid, from the server as PodcastLike records that hold only
 * ids. User details from each response go into the app-wide user cache instead of a local map.
 */
package com.alvevel.phonics.moments.model;

import core.AppContext;

import com.alvevel.business.server.BaseListRequest;
import com.obvalia.image.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastLikeList extends BaseListRequest {
    private final long mPodcastId;
    private int mLimit;
    public PodcastLikeList(long podcastId) {
        mPodcastId = podcastId;
        mLimit = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject body2Server) throws JSONException {
        super.fillQueryBody(body2Server);

        body2Server.put("lid", mPodcastId);
        // The limit key is sent only when positive; the constructor's 0 leaves it out.
        if (mLimit > 0) {
            body2Server.put("limit", mLimit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/like/list";
    }

    @Override
    protected void parseExtension(JSONObject data) {
        JSONArray users = data.optJSONArray("users");
        if (null != users && users.length() > 0) {
            for (int i = 0; i < users.length(); ++i) {
                UserInfo userInfo = new UserInfo().parse(users.optJSONObject(i));
                AppContext.getUserCache().addUser(userInfo);
            }
        }
    }

    /**
     * Takes effect on the next query, when fillQueryBody reads it.
     */
    public void setmLimit(int mLimit) {
        this.mLimit = mLimit;
    }

    @Override
    protected PodcastLike parseItem(JSONObject jsonObject) {
        return new PodcastLike().parse(jsonObject);
    }
}
