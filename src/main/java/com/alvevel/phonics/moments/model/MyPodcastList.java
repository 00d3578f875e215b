/*
 * Pages items owned by one uid from the server, with filter 1, and keeps the first page in a
 * per-uid file. The constructor replays that file through the base success handler, and later
 * first-page responses overwrite it. parseExtension fills user and label maps that parseItem uses
 * to enrich each Podcast. addItem, removeItem and updateItem edit the loaded list locally and
 * notify listeners, and reload switches the list to the current account.
 */
package com.alvevel.phonics.moments.model;

import core.AppContext;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.BaseListRequest;
import com.obvalia.image.UserInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.JsonFileUtil;

public class MyPodcastList extends BaseListRequest {
    private static final String K_CACHE_FILE_NAME = "MyPodcastList";
    private long mUid;

    public MyPodcastList() {
        // Defaults to the signed-in account's uid.
        this(AppContext.getAccount().getUid());
    }

    public MyPodcastList(long uid) {
        mUid = uid;
        // Must follow the mUid assignment, since the cache path includes the uid.
        loadCache();
    }

    private String getCachePath() {
        return AppContext.getStorage().getCacheDir() + K_CACHE_FILE_NAME + mUid + ".dat";
    }

    private void loadCache() {
        File file = new File(getCachePath());
        JSONObject jsonObject = JsonFileUtil.readJsonFile(file, "GBK");
        if (null == jsonObject) {
            return;
        }
        // Bypasses the override so loading the cache does not write it back.
        super.handleQuerySuccResult(jsonObject);
    }

    private void saveCache(JSONObject jsonObject) {
        if (null == jsonObject) {
            File file = new File(getCachePath());
            file.delete();
            return;
        }
        File file = new File(getCachePath());
        JsonFileUtil.writeJsonFile(jsonObject, file, "GBK");
    }

    public void addItem(Podcast podcast) {
        mItems.add(0, podcast);
        notifyListUpdate();
    }

    @Override
    public void clear() {
        super.clear();
    }

    private final LongSparseArray<UserInfo> users = new LongSparseArray<>();
    private final LongSparseArray<LabelInfo> mLabelInfos = new LongSparseArray<>();

    @Override
    protected void fillQueryBody(JSONObject body2Server) throws JSONException {
        super.fillQueryBody(body2Server);

        body2Server.put("owner", mUid);
        body2Server.put("filter", 1);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/get";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);
        // Only first-page responses are cached; load-more pages are not saved.
        if (!isQueryMore()) {
            saveCache(jsonObject);
        }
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

        JSONArray arrayLabels = data.optJSONArray("labelinfos");
        if (null != arrayLabels && arrayLabels.length() > 0) {
            for (int i = 0; i < arrayLabels.length(); ++i) {
                JSONObject data1 = arrayLabels.optJSONObject(i);
                LabelInfo labelInfo = new LabelInfo();

                labelInfo.parse(data1);
                // Keyed by activity; a later label with the same activity replaces an earlier one.
                mLabelInfos.put(labelInfo.getActivity(), labelInfo);
            }
        }

    }

    public void reload() {
        // Clears before re-reading the uid so items of the previous account are dropped. A guest
        // account gets no refresh, which leaves the list empty.
        clear();
        mUid = AppContext.getAccount().getUid();
        if (!AppContext.getAccount().isGuest()) {
            refresh();
        }
    }

    public void removeItem(Podcast podcast) {
        for (Podcast item : (ArrayList<Podcast>) (ArrayList) mItems) {
            // Only the first match is removed; breaking right after the removal keeps the for-each
            // iterator from failing on the changed list.
            if (item.podcastId() == podcast.podcastId()) {
                mItems.remove(item);
                break;
            }
        }
        // Listeners are notified even when no item matched.
        notifyListUpdate();
    }

    public void updateItem(Podcast podcast) {
        for (int i = 0; i < mItems.size(); i++) {
            Podcast item = (Podcast) mItems.get(i);
            if (podcast.podcastId() == item.podcastId()) {
                // Replaces every item with a matching podcastId at the same index, so the order is
                // kept.
                mItems.remove(i);
                mItems.add(i, podcast);
            }
        }

        notifyListUpdate();
    }

    @Override
    protected Podcast parseItem(JSONObject jsonObject) {
        Podcast podcast = new Podcast().parse(jsonObject);
        podcast.setMemberInfo(users.get(podcast.uid()));
        podcast.setLabelInfo(mLabelInfos.get(podcast.getActivityId()));
        return podcast;
    }
}
