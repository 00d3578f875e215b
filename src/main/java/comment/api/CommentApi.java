/*
 * Static wrappers for the comment endpoints. Each method builds a JSON parameter object, sends it
 * through ApiHost.requestLegacy, and when the task finishes reports success or the server's error
 * message through DeleteCallback or AddCallback. The two add methods also rebuild the created
 * Comment from the response and attach author and replied-to member info found in the response's
 * user list. Every callback is null-checked, so passing null just drops the result.
 */
package comment.api;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import app.comment.Comment;
import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.net.ApiHost;

import com.obvalia.image.MemberInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi {

    /**
     * 删除通用课评论
     *
     * @param commentType 评论类型
     * @param bussId      评论所属对象的id
     * @param cid         评论的id
     * @param callback    删除回调
     */
    public static void deleteComment(final int commentType, final long bussId, final long cid, final DeleteCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("commenttype", commentType);
            param.put("bussid", bussId);
            param.put("cid", cid);
        } catch (JSONException e) {
        }

        // Success comes from task.response.success; on failure, onDeleteFailed receives the
        // server's error message.
        ApiHost.requestLegacy("/ugc/generalcomment/comment/delete", param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                final HttpManager.HttpResult res = task.response;
                if (res.success) {
                    if (callback != null) {
                        callback.onDeleted();
                    }
                } else {
                    if (callback != null) {
                        callback.onDeleteFailed(res.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除课程评论
     *
     * @param lid      课程id
     * @param cid      评论id
     * @param callback 删除回调
     */
    public static void deleteLiveReply(final long lid, final long cid, final DeleteCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("lid", lid);
            param.put("cid", cid);
        } catch (JSONException e) {
        }

        // Follows the same flow as deleteComment, but targets the live reply endpoint and is keyed
        // only by lesson id and comment id.
        ApiHost.requestLegacy("/ugc/live/reply/del", param, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                final HttpManager.HttpResult res = task.response;
                if (res.success) {
                    if (callback != null) {
                        callback.onDeleted();
                    }
                } else {
                    if (callback != null) {
                        callback.onDeleteFailed(res.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 添加通用课评论
     *
     * @param commentType      评论类型
     * @param bussId           评论所属对象的id
     * @param commentedComment 所回复的评论信息, 不回复评论可以传递null
     * @param audioUrl         语音定位信息, 不填写可以传递null
     * @param audioLen         语音评论时长, 不填写可传递0
     * @param content          文字评论内容
     * @param callback         添加回调
     */
    public static void addComment(final int commentType, final long bussId,
                                  final Comment commentedComment, final String audioUrl, final int audioLen,
                                  final String content, final AddCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("commenttype", commentType);
            param.put("bussid", bussId);
            // replied carries the user id of the author of the comment being answered; 0 marks a
            // top-level comment.
            if (commentedComment != null) {
                param.put("replied", commentedComment.getUserId());
            } else {
                param.put("replied", 0);
            }

            // An audio URL takes priority: when one is present, no text is sent, so each request
            // is either text or audio. For a text comment, null content becomes an empty string
            // and other content is trimmed.
            if (TextUtils.isEmpty(audioUrl)) {
                param.put("text", content == null ? "" : content.trim());
            } else {
                param.put("audio", audioUrl);
                param.put("audiolen", audioLen);
            }

        } catch (JSONException e) {
        }

        ApiHost.requestLegacy("/ugc/generalcomment/comment/add", param,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        final HttpManager.HttpResult res = task.response;
                        if (res.success) {
                            HashMap<Long, MemberInfo> userMap = new HashMap<>();
                            // If a successful response lacks ext or ent, the method returns
                            // without calling the callback, so the caller receives neither onAdded
                            // nor onAddFailed.
                            if (!task.response.data.has("ext")) {
                                return;
                            }
                            JSONArray users = task.response.data.optJSONObject("ext").optJSONArray("users");
                            // When users is absent, the null check in the loop condition skips the
                            // loop, the map stays empty, and both avatars end up null; if an id
                            // appears twice, the member parsed last wins.
                            for (int i = 0; users != null && i < users.length(); i++) {
                                MemberInfo member = new MemberInfo().parse(users.optJSONObject(i));
                                userMap.put(member.id(), member);
                            }
                            if (!task.response.data.has("ent")) {
                                return;
                            }
                            // The new comment is read from ent.info; avatars are then looked up by
                            // id in the map built above, and an id that is not in the map gives a
                            // null avatar.
                            Comment comment = new Comment().fromJson(task.response.data.optJSONObject("ent").optJSONObject("info"));
                            // getUserId is the author and getReplied the replied-to user.
                            comment.setReplyAvatar(userMap.get(comment.getReplied()));
                            comment.setAvatar(userMap.get(comment.getUserId()));
                            if (callback != null) {
                                callback.onAdded(comment);
                            }
                        } else {
                            if (callback != null) {
                                callback.onAddFailed(res.getErrorMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 添加课程评论
     *
     * @param lid 课程id
     * @param commentedComment 所回复的评论信息, 不回复评论可以传递null
     * @param audioUrl 语音定位信息, 不填写可以传递null
     * @param audioLen 语音评论时长, 不填写可传递0
     * @param content 文字评论内容
     * @param images 图片列表
     * @param callback 添加回调
     */
    public static void addLiveReply(final long  lid,
            final Comment commentedComment, final String audioUrl, final int audioLen,
            final String content, JSONArray images,
            final AddCallback callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("lid", lid);
            if (commentedComment != null) {
                param.put("replied", commentedComment.getUserId());
            } else {
                param.put("replied", 0);
            }
            if (TextUtils.isEmpty(audioUrl)) {
                param.put("text", content == null ? "" : content.trim());
            } else {
                param.put("audio", audioUrl);
                param.put("audiolen", audioLen);
            }

            // Images are sent only when at least one is given; null or an empty array leaves the
            // image key out.
            if (images != null && images.length() > 0) {
                param.put("image", images);
            }

        } catch (JSONException e) {
        }

        ApiHost.requestLegacy("/ugc/live/reply", param,
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        final HttpManager.HttpResult res = task.response;
                        if (res.success) {
                            LongSparseArray<MemberInfo> userMap = new LongSparseArray<>();
                            JSONObject ext = task.response.data.optJSONObject("ext");
                            JSONObject ent = task.response.data.optJSONObject("ent");
                            JSONArray users = ext == null ? null : ext.optJSONArray("users");
                            // Unlike addComment, a missing ent is reported through onAddFailed
                            // with the response's error message. A missing ext or users list only
                            // leaves the avatars null.
                            if (ent == null) {
                                if (callback != null) {
                                    callback.onAddFailed(res.getErrorMessage());
                                }
                                return;
                            }
                            for (int i = 0; users != null && i < users.length(); i++) {
                                MemberInfo member = new MemberInfo().parse(users.optJSONObject(i));
                                userMap.put(member.id(), member);
                            }
                            Comment comment = new Comment().fromJson(ent.optJSONObject("info"));
                            comment.setReplyAvatar(userMap.get(comment.getReplied()));
                            comment.setAvatar(userMap.get(comment.getUserId()));
                            if (callback != null) {
                                callback.onAdded(comment);
                            }
                        } else {
                            if (callback != null) {
                                callback.onAddFailed(res.getErrorMessage());
                            }
                        }
                    }
                });
    }


    /**
     * For a finished delete request, exactly one of these methods is called when a callback was
     * supplied.
     */
    public interface DeleteCallback {
        void onDeleted();

        void onDeleteFailed(String errorMsg);
    }

    /**
     * onAdded receives the comment with its avatars already set; with addComment, a success
     * response missing ext or ent calls neither method.
     */
    public interface AddCallback {
        void onAdded(Comment comment);

        void onAddFailed(String errorMsg);
    }
}
