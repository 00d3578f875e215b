/*
 * Pages items owned by one uid from the same endpoint MyPodcastList uses, adding busstype 3 and
 * version 1 to the query. parseExtension fills user and label maps from each response, and
 * parseItem attaches the matching user and label to each Podcast. Both lookups give null for ids
 * not in the maps.
 */
package com.alvevel.phonics.moments.model;

import androidx.collection.LongSparseArray;

import com.alvevel.phonics.base.service.BasePhonicsList;
import com.obvalia.image.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPodcastList extends BasePhonicsList {
    private static final String kCacheFileName = "MyPodcastList";
    private long mUid;
    private final LongSparseArray<UserInfo> users = new LongSparseArray<>();
    private final LongSparseArray<LabelInfo> mLabelInfos = new LongSparseArray<>();

    public UserPodcastList(long uid) {
        super();
        // The uid is fixed at construction; no method here changes it.
        mUid = uid;
    }


    @Override
    protected void fillQueryBody(JSONObject body2Server) throws JSONException {
        super.fillQueryBody(body2Server);

        body2Server.put("owner", mUid);
        body2Server.put("filter", 1);
        body2Server.put("busstype", 3);
        body2Server.put("version", 1);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/get";
    }

    @Override
    protected void parseExtension(JSONObject data) {
        JSONArray arrayUsers = data.optJSONArray("users");
        if (null != arrayUsers && arrayUsers.length() > 0) {
            for (int i = 0; i < arrayUsers.length(); ++i) {
                UserInfo userInfo = new UserInfo().parse(arrayUsers.optJSONObject(i));
                // Users accumulate across pages; an id seen again replaces its earlier entry.
                users.put(userInfo.id(), userInfo);
            }
        }

        JSONArray arrayLabels = data.optJSONArray("labelinfos");
        if (null != arrayLabels && arrayLabels.length() > 0) {
            for (int i = 0; i < arrayLabels.length(); ++i) {
                JSONObject data1 = arrayLabels.optJSONObject(i);
                LabelInfo labelInfo = new LabelInfo();

                labelInfo.parse(data1);
                // Keyed by activity; a later label with the same activity replaces an earlier one,
                // and labels from earlier pages stay in the map.
                mLabelInfos.put(labelInfo.getActivity(), labelInfo);
            }
        }

    }

    @Override
    protected Podcast parseItem(JSONObject jsonObject) {
        Podcast podcast = new Podcast().parse(jsonObject);
        podcast.setMemberInfo(users.get(podcast.uid()));
        podcast.setLabelInfo(mLabelInfos.get(podcast.getActivityId()));
        return podcast;
    }
}
