/*
 * Pages honor-listed items for one activity value from the server and turns each into a Podcast.
 * parseExtension stores users, VIP info and label info from each response in maps keyed by uid or
 * activity. parseItem attaches user and label info to each item, and the two getters expose VIP
 * and label lookups that never return null. setActivity changes the filter and reloads, and update
 * swaps in a changed item.
 */
package com.alvevel.phonics.moments.model;

import androidx.collection.LongSparseArray;

import com.alvevel.phonics.base.service.BasePhonicsList;
import com.alvevel.phonics.im.shellpager.model.VipInfo;
import com.obvalia.image.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorMomentsList extends BasePhonicsList {
    private int mActivity;
    private final LongSparseArray<UserInfo> users = new LongSparseArray<>();
    private final LongSparseArray<VipInfo> mVipInfos = new LongSparseArray<>();
    private final LongSparseArray<LabelInfo> mLabelInfos = new LongSparseArray<>();

    public HonorMomentsList(int activity) {
        mActivity = activity;
    }

    @Override
    protected void fillQueryBody(JSONObject body2Server) throws JSONException {
        super.fillQueryBody(body2Server);
        // Every query carries version 1 and the current activity value.
        body2Server.put("version", 1);
        body2Server.put("activity", mActivity);
    }

    public LabelInfo getLabelInfo(int activity) {
        LabelInfo info = mLabelInfos.get(activity);
        // An unknown activity yields a fresh empty LabelInfo, not null, so callers need no null
        // check.
        return info == null ? new LabelInfo() : info;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/recomm/honor/list";
    }

    public VipInfo getVipInfo(long uid) {
        VipInfo info = mVipInfos.get(uid);
        // Same fallback as getLabelInfo: an unknown uid gives an empty VipInfo.
        return info == null ? new VipInfo() : info;
    }

    @Override
    protected void parseExtension(JSONObject data) {
        JSONArray arrayUsers = data.optJSONArray("users");
        if (null != arrayUsers && arrayUsers.length() > 0) {
            for (int i = 0; i < arrayUsers.length(); ++i) {
                UserInfo userInfo = new UserInfo().parse(arrayUsers.optJSONObject(i));
                users.put(userInfo.id(), userInfo);
            }
        }
        // Null entries are skipped here. In the label loop below, a null entry is still stored
        // under id 0, because LabelInfo.parseJson ignores null.
        JSONArray vipInfos = data.optJSONArray("vipinfos");
        if (null != vipInfos && vipInfos.length() > 0) {
            for (int i = 0; i < vipInfos.length(); ++i) {
                JSONObject object = vipInfos.optJSONObject(i);
                if (null != object) {
                    VipInfo info = new VipInfo();
                    info.parse(object);
                    mVipInfos.put(info.getUid(), info);
                }
            }
        }

        JSONArray labelInfos = data.optJSONArray("labelinfos");
        if (null != labelInfos && labelInfos.length() > 0) {
            for (int i = 0; i < labelInfos.length(); ++i) {
                JSONObject object = labelInfos.optJSONObject(i);
                LabelInfo info = new LabelInfo();
                info.parseJson(object);
                mLabelInfos.put(info.getActivity(), info);
            }
        }
    }

    public void setActivity(int activity) {
        mActivity = activity;
        // refresh runs with the new value, since fillQueryBody reads mActivity when the request is
        // built.
        refresh();
    }

    public boolean update(Podcast podcast) {
        // Replaces the first item with the same podcastId in place and returns true; returns false
        // if none matches. It does not notify listeners.
        for (int i = 0; i < itemCount(); i++) {
            Podcast podcast1 = (Podcast) itemAt(i);
            if (podcast.podcastId() == podcast1.podcastId()) {
                mItems.set(i, podcast);
                return true;
            }
        }
        return false;
    }

    @Override
    protected Podcast parseItem(JSONObject jsonObject) {
        Podcast podcast = new Podcast().parse(jsonObject);
        podcast.setMemberInfo(users.get(podcast.uid()));
        // Both lookups return null when the id is absent from the maps filled in parseExtension.
        podcast.setLabelInfo(mLabelInfos.get(podcast.getActivityId()));
        // Deleted podcasts are skipped
        return podcast.hasDelete() ? null : podcast;
    }

}
