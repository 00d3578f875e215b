/*
 * Pages a general comment list for one business id and comment type through BaseRequest, adding
 * the type and id to each query. The first page's response is cached in a file that the
 * constructor replays before any network load. Each page's extension data adds to a user map and a
 * vip map, and parseItem looks up author and replied-to avatars in the user map. count holds the
 * server's total, and callers can adjust it locally through increment and decrement.
 */
package comment.model;

import androidx.collection.LongSparseArray;

import app.comment.Comment;
import app.model.ModelParser;
import app.model.user.UserSession;
import app.net.BaseRequest;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListModel extends BaseRequest<Comment> {
    private final long bussId;
    private final int commentType;
    /**
     * Grows across pages and is never cleared, so members from earlier pages remain available for
     * lookup; vipInfoMap behaves the same way.
     */
    private final LongSparseArray<MemberInfo> userMap = new LongSparseArray<>();
    private LongSparseArray<UserSession> vipInfoMap = new LongSparseArray<>();
    private long count;

    public CommentListModel(long bussId, int commentType) {
        this.bussId = bussId;
        this.commentType = commentType;
        loadCache();
    }

    private String cacheFilePath() {
        // The file name includes only bussId and not commentType, so two comment types with the
        // same id share one cache file.
        return AppInstanceHolder.instance().getPathManager().getDataDir() + "ProductCommentList" + bussId + ".dat";
    }

    private void loadCache() {
        // Must be read as GBK to match the encoding saveCache writes.
        JSONObject jsonObject = FileUtils.readJsonObject(new File(cacheFilePath()), "GBK");
        if (null == jsonObject) {
            return;
        }
        // Calls the base handler directly instead of the override, so replaying the cache does not
        // write the file back.
        super.handleQueryResult(jsonObject);
    }

    private void saveCache(JSONObject data) {
        // Null data deletes the cache file instead of writing it, so no older first page survives
        // to be replayed later.
        if (null == data) {
            File file = new File(cacheFilePath());
            file.delete();
            return;
        }

        FileUtils.writeJsonObject(data, new File(cacheFilePath()), "GBK");
    }

    @Override
    protected void handleQueryResult(JSONObject ext) {
        super.handleQueryResult(ext);
        // only the first page is cached
        if (!isLoadingMore()) {
            saveCache(ext);
        }
    }

    @Override
    protected String getPath() {
        return "/ugc/generalcomment/comment/list";
    }

    @Override
    protected void fillQueryBody(JSONObject paramsData) throws JSONException {
        super.fillQueryBody(paramsData);
        paramsData.put("commenttype", commentType);
        paramsData.put("bussid", bussId);
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray users = ext.optJSONArray("users");
        if (users != null && users.length() > 0) {
            for (int i = 0; i < users.length(); i++) {
                MemberInfo member = new MemberInfo().parse(users.optJSONObject(i));
                userMap.put(member.id(), member);
            }
        }
        // optInt gives 0 when count is missing, and every page overwrites the previous total.
        count = ext.optInt("count");

        JSONArray vip = ext.optJSONArray("vipinfos");
        if (null != vip) {
            for (int i = 0; i < vip.length(); i++) {
                // Entries the parser returns as null are skipped; if a uid appears again, its
                // newer entry replaces the older one.
                UserSession vipInfo = new ModelParser<UserSession>("/profile/vip_info").parse(vip.optJSONObject(i));
                if (null != vipInfo) {
                    vipInfoMap.put(vipInfo.getUid(), vipInfo);
                }
            }
        }
    }

    /**
     * Does not change count; incrementCount has to be called separately to keep the total in step.
     */
    public void addItemToFront(Comment item) {
        items.add(0, item);
        notifyListUpdate();
    }

    /**
     * No lower bound is applied, so repeated calls keep subtracting.
     */
    public void decrementCount() {
        count --;
    }

    /** The comment total the server reports (overrides the list's item count under the same name). */
    public int getCount() {
        return (int) count;
    }

    public void incrementCount() {
        count ++;
    }

    public boolean isVipUser(long uid) {
        return isVip(uid);
    }

    /**
     * A uid counts as vip only when an entry exists for it and that entry's isLoggedIn returns
     * true.
     */
    public boolean isVip(long uid){
        UserSession vipInfo = vipInfoMap.get(uid);
        return  (null != vipInfo && vipInfo.isLoggedIn());
    }

    @Override
    protected Comment parseItem(JSONObject ent) {
        final Comment comment = new Comment().fromJson(ent);
        // The user id is the author and replied the replied-to user, as in CommentApi.
        comment.setAvatar(userMap.get(comment.getUserId()));
        comment.setReplyAvatar(userMap.get(comment.getReplied()));
        return comment;
    }

    /**
     * Relies on the list's own equality check; if the item is not found, nothing is removed, but
     * listeners are still notified.
     */
    public void removeItem(Comment item) {
        items.remove(item);
        notifyListUpdate();
    }
}
