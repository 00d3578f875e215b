/*
 * Pages the replies of one live item, sent as lid, from the server and keeps the first page in a
 * per-item file. The constructor replays that file through the base success handler, so cached
 * comments are present before any request. parseExtension records the users in each response, and
 * parseItem looks up sender and reply-to in that map. addItem and removeItem edit the loaded list
 * locally and notify listeners.
 */
package com.alvevel.phonics.moments.model;

import core.AppContext;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.BaseListRequest;
import com.obvalia.image.UserInfo;

import comment.CommentItem;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.JsonFileUtil;

public class CommentList extends BaseListRequest {
    private static final String K_CACHE_FILE_NAME = "CommentList";
    private final long mLiveId;

    public CommentList(long liveId) {
        super();
        mLiveId = liveId;
        // Runs after mLiveId is set because the cache path includes the id.
        loadCache();
    }

    private String getCachePath() {
        return AppContext.getStorage().getCacheDir() + K_CACHE_FILE_NAME + mLiveId + ".dat";
    }

    private void loadCache() {
        File file = new File(getCachePath());
        JSONObject jsonObject = JsonFileUtil.readJsonFile(file, "GBK");
        if (null == jsonObject) {
            return;
        }

        // Calls the base handler directly, not the override, so loading the cache does not write
        // the same data back to the file.
        super.handleQuerySuccResult(jsonObject);
    }

    private void saveCache(JSONObject jsonObject) {
        // A null response deletes the file instead of writing it.
        if (null == jsonObject) {
            File file = new File(getCachePath());
            file.delete();
            return;
        }
        File file = new File(getCachePath());
        JsonFileUtil.writeJsonFile(jsonObject, file, "GBK");
    }

    public void addItem(CommentItem item) {
        // New comments go to index 0, ahead of the loaded ones.
        mItems.add(0, item);
        notifyListUpdate();
    }

    private final LongSparseArray<UserInfo> users = new LongSparseArray<>();

    @Override
    protected void fillQueryBody(JSONObject body2Server) throws JSONException {
        super.fillQueryBody(body2Server);

        body2Server.put("lid", mLiveId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/reply/get";
    }

    @Override
    protected void handleQuerySuccResult(JSONObject jsonObject) {
        super.handleQuerySuccResult(jsonObject);
        // Only a first-page response replaces the cache; load-more pages are not saved.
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
    }

    public void removeItem(CommentItem item) {
        mItems.remove(item);
        notifyListUpdate();
    }

    @Override
    protected CommentItem parseItem(JSONObject jsonObject) {
        CommentItem commentItem = new CommentItem().parse(jsonObject);
        // LongSparseArray.get returns null for an id not in the map, so sender or reply-to info
        // can be null.
        commentItem.setSenderInfo(users.get(commentItem.getSenderId()));
        commentItem.setReplyToInfo(users.get(commentItem.getReplyToId()));

        return commentItem;
    }
}
