/*
 * Builds a paged list request for "/ugc/live/get" and turns its JSON response into Moment items.
 * parseExtraInfo fills two caches from the response's "users" and "labelinfos" arrays. parseItem
 * then joins each parsed Moment to its author by uid and to its label info by activity id, so the
 * caches must be filled before items are parsed for those joins to find anything. fillParams adds
 * the owner id and fixed filter values to the request body.
 */
package com.alvevel.phonics.moments.model;

import androidx.collection.LongSparseArray;

import com.alvevel.phonics.base.advert.BaseListViewModel;
import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgcLiveGetRequest extends BaseListViewModel<Moment> {

    /**
     * Keyed by MemberInfo.id(). Neither cache is cleared in this class, so entries from earlier
     * responses stay, and a later entry with the same key replaces the earlier one.
     */
    private final LongSparseArray<MemberInfo> userCache = new LongSparseArray<>();
    private final LongSparseArray<LabelInfo> labelCache = new LongSparseArray<>();
    private long ownerId;

    public UgcLiveGetRequest(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected void parseExtraInfo(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("users");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MemberInfo info = new MemberInfo().parse(jsonArray.optJSONObject(i));
                userCache.put(info.id(), info);
            }
        }
        JSONArray labelinfos = jsonObject.optJSONArray("labelinfos");
        if (labelinfos != null && labelinfos.length() > 0) {
            for (int i = 0; i < labelinfos.length(); i++) {
                JSONObject item = labelinfos.optJSONObject(i);
                LabelInfo info = new LabelInfo();
                info.parseJson(item);
                labelCache.put(info.getActivity(), info);
            }
        }
    }

    @Override
    protected Moment parseItem(JSONObject item) {
        Moment moment = new Moment().parseFromJson(item);
        // LongSparseArray.get returns null on a miss, so a moment whose uid or activity was not in
        // the extra info gets a null author or null comment info.
        moment.setAuthor(userCache.get(moment.getUid()));
        moment.setCommentInfo(labelCache.get(moment.getActivity()));
        return moment;
    }

    @Override
    protected void fillParams(JSONObject jsonObject) throws JSONException {
        super.fillParams(jsonObject);
        jsonObject.put("owner", ownerId);
        jsonObject.put("filter", 1);
        jsonObject.put("busstype", 3);
        jsonObject.put("version", 1);
    }

    @Override
    protected String getPath() {
        return "/ugc/live/get";
    }
}
