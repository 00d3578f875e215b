/*
 * Builds JSON request bodies for user posts and sends them through NetworkConfig to the /ugc/live
 * endpoints. These cover publishing, deleting, fetching one post, listing labels, reporting a
 * play, setting share info and liking. Methods that take an HttpTask listener hand the response
 * straight back to it. The rest wrap the request in their own listener, which checks
 * task.response.success and turns the result into calls on the small callback interfaces at the
 * bottom. JSON errors while building a body are swallowed, and the request is still sent.
 */
package com.alvevel.phonics.r.ugc;

import android.content.Context;
import android.text.TextUtils;

import com.alvevel.phonics.aicamera.GsonUtils;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.moments.model.RecTagInfo;

import app.http.client.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgcLiveApi {

    /**
     * Holds the fields of one post until postLive turns them into the JSON body.
     */
    public static class PostInfo{
        public String title;
        public String text;
        public String audio;
        public int audioLength;
        public JSONArray pictures;
        public String video;
        public String cover;
        public int activity;
        public int videoComplex;
    }

    /**
     * Copies its arguments into a PostInfo with videoComplex 0 and sends it through postLive.
     */
    public static void publish(Context context, String title,
                               String text,
                               String audio,
                               int audiolen,
                               JSONArray pictures,
                               String video,
                               String cover, int activity, HttpTask.OnTaskFinishListener listener){
        PostInfo info = new PostInfo();
        info.title = title;
        info.text = text;
        info.audio = audio;
        info.audioLength = audiolen;
        info.pictures = pictures;
        info.video = video;
        info.cover = cover;
        info.activity = activity;
        info.videoComplex = 0;
        postLive(context, info, listener);
    }

    public static void postLive(Object context, PostInfo info, HttpTask.OnTaskFinishListener listener) {
        JSONObject jo = new JSONObject();
        try {
            // busstype is always 3 for a new post, while deleteLive sends the caller's activity
            // value under the same key.
            jo.put("busstype", 3);
            // A null title or text is sent as an empty string, and any other value is trimmed.
            jo.put("title", info.title == null ? "" : info.title.trim());
            jo.put("text", info.text == null ? "" : info.text.trim());
            // audio and audiolen are included only for a non-empty audio string, so with no audio
            // the length is not sent either.
            if (info.audio != null && info.audio.length() > 0) {
                jo.put("audio", info.audio);
                jo.put("audiolen", info.audioLength);
            }
            if (info.pictures != null && info.pictures.length() > 0) {
                jo.put("pictures", info.pictures);
            }
            // cover is sent only alongside a non-empty video.
            if (info.video != null && info.video.length() > 0) {
                jo.put("video", info.video);
                jo.put("cover", info.cover);
            }
            jo.put("activity", info.activity);
            jo.put("videocomplex", info.videoComplex);
        } catch (JSONException ignored) {

        }
        // The request goes out even if building the body failed part way, carrying only the keys
        // put so far.
        NetworkConfig.createRequestWithTag(context, "/ugc/live/add", jo, listener);
    }

    public static void deleteLive(Context context, long lid, int activity, HttpTask.OnTaskFinishListener callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("lid", lid);
            jo.put("busstype", activity);
        } catch (JSONException ignored) {
        }
        // Unlike postLive, busstype here comes from the caller's activity argument.
        NetworkConfig.createRequestWithTag(context, "/ugc/live/del", jo, callback);
    }

    public static void fetchLiveDetail(Context context, long lid, HttpTask.OnTaskFinishListener callback) {
        JSONObject js = new JSONObject();
        try {
            js.put("lid", lid);
        } catch (JSONException ignored) {

        }
        NetworkConfig.createRequestWithTag(context, "/ugc/live/detail", js, callback);
    }

    /**
     * Asks for the first 20 labels. cb is called only on success with a non-empty labels string
     * under data.ent, which is parsed as JSON into RecTagInfo. Failure, a missing ent or labels
     * key, or an empty string leave cb uncalled.
     */
    public static void fetchLabels(final TagListCallback cb) {
        JSONObject js = new JSONObject();
        try {
            js.put("offset", 0);
            js.put("limit", 20);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/ugc/live/label/list", js, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    JSONObject jo = task.response.data.optJSONObject("ent");
                    if (jo == null){
                        return;
                    }
                    try {
                        // getString throws when labels is absent, and the catch below then drops
                        // the response.
                        String labelStr = jo.getString("labels");
                        if(!TextUtils.isEmpty(labelStr)){
                            RecTagInfo recTgInfo = GsonUtils.fromJson(labelStr, RecTagInfo.class);
                            if(cb != null){
                                cb.onTagsLoaded(recTgInfo);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reports a play of post lid, and the callback learns only success or failure, with no error
     * text.
     */
    public static void playLive(long lid, final UgcLiveApi.PlayCallback callback) {
        JSONObject js = new JSONObject();
        try {
            js.put("lid", lid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/ugc/live/play", js, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }else {
                    if(callback != null){
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Unlike playLive, a failure passes the response's error message to the callback.
     */
    public static void setShareInfo(long lid, final UgcLiveApi.ShareCallback callback) {
        JSONObject js = new JSONObject();
        try {
            js.put("lid", lid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/ugc/live/shareinfo/set", js, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(task.response.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends the wanted like state under "ok". On success the callback gets back the same liked
     * value that was requested, not one read from the response.
     */
    public static void likeLive(long lid,boolean liked, final UgcLiveApi.LikeCallback callback) {
        JSONObject js = new JSONObject();
        try {
            js.put("lid", lid);
            js.put("ok", liked);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        NetworkConfig.createRequest("/ugc/live/like", js, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    if (callback != null) {
                        callback.onLikeResult(liked);
                    }
                } else {
                    if (callback != null) {
                        callback.onLikeFailure(task.response.getErrorMessage());
                    }
                }
            }
        });
    }

    public interface LikeCallback {
        void onLikeResult(boolean liked);
        void onLikeFailure(String error);
    }

    public interface ShareCallback {
        void onSuccess();
        void onFailure(String error);
    }

    public interface PlayCallback {
        void onSuccess();
        void onFailure();
    }

    public interface TagListCallback {
        void onTagsLoaded(RecTagInfo info);
    }

}
