/*
 * Pages the comments of one live entry from /ugc/live/reply/get, sending its id as lid. Each item
 * gets its author and reply target from userMap, which is filled from the response's users
 * extension, so a user missing there stays null. The first page of each query is written to a
 * per-id GBK cache file, and the constructor replays that file through the base handler so cached
 * comments are loaded at construction.
 */
package com.alvevel.phonics.moments.model;

import androidx.collection.LongSparseArray;

import app.comment.Comment;
import app.net.BaseRequest;
import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListModel extends BaseRequest<Comment> {

    private final long liveId;
    private final LongSparseArray<MemberInfo> userMap = new LongSparseArray<>();


    public CommentListModel(long liveId) {
        this.liveId = liveId;
        loadCache();
    }

    private String cachePath() {
        // For example, id 42 gives cacheDir + "CommentList42.dat".
        return AppGlobals.getSettingsManager().getCacheDir() + "CommentList" + liveId + ".dat";
    }

    private void loadCache() {
        JSONObject cache = FileUtils.readJson(new File(cachePath()), "GBK");
        if (cache == null) {
            return;
        }

        // The base handler is called directly so that replaying the cache does not write it back.
        super.handleQueryResult(cache);
    }
    private void saveCache(JSONObject data) {
        if (data == null) {
            // A null result removes the cache file instead of writing an empty one.
            new File(cachePath()).delete();
            return;
        }

        FileUtils.writeJson(data, new File(cachePath()), "GBK");
    }

    @Override
    protected void handleQueryResult(JSONObject data) {
        super.handleQueryResult(data);
        // Only a fresh first page is cached; load-more pages are never saved.
        if (!isLoadMore()) {
            saveCache(data);
        }
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray usersInfo = ext.optJSONArray("users");
        if (usersInfo != null && usersInfo.length() > 0) {
            for (int i = 0; i < usersInfo.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().parse(usersInfo.optJSONObject(i));
                this.userMap.put(memberInfo.id(), memberInfo);
            }
        }
    }

    /**
     * Inserts a new comment at the top and notifies listeners without sending a request.
     */
    public void prependComment(Comment comment) {
        items.add(0, comment);
        notifyListUpdate();
    }

    @Override
    protected String getPath() {
        return "/ugc/live/reply/get";
    }

    @Override
    protected Comment parseItem(JSONObject jsonObject) {
        Comment comment = new Comment().fromJson(jsonObject);
        comment.setReplyAvatar(this.userMap.get(comment.getReplied()));
        comment.setAvatar(this.userMap.get(comment.getUserId()));
        return comment;
    }

    public void removeComment(Comment comment) {
        items.remove(comment);
        notifyListUpdate();
    }

    @Override
    protected void fillQueryBody(JSONObject param) throws JSONException {
        super.fillQueryBody(param);
        param.put("lid", this.liveId);
    }
}
