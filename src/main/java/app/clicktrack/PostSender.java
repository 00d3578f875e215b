/*
 * Turns a PostPayload into one JSON request body, sends it through ApiHost to the UGC add
 * endpoint, and then logs a click event with a separate string map of tracking fields. Optional
 * fields are added only when they are non-null and non-empty. A JSONException while the body is
 * being built stops the remaining fields from being added, but the request and the click event are
 * still sent with whatever was already set.
 */
package app.clicktrack;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.http.client.HttpTask;
import app.net.ApiHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿发布器 - 发送投稿内容到服务器
 */
public class PostSender {

    /**
     * 发布投稿
     * @param taskTag 任务标签
     * @param payload 投稿参数载荷
     * @param listener 任务结果监听器
     */
    public static void publish(Object taskTag, PostPayload payload, HttpTask.OnTaskFinishListener listener) {
        JSONObject paramPost = new JSONObject();
        ArrayMap<String, String> map = new ArrayMap<>();
        try {
            paramPost.put("busstype", 1);
            // Null title and text become empty strings and both are trimmed, so the server always
            // receives these two keys.
            paramPost.put("title", payload.title == null ? "" : payload.title.trim());
            paramPost.put("text", payload.text == null ? "" : payload.text.trim());
            // The tracking text is read back from the body, so it is the trimmed value and not the
            // raw payload text.
            map.put("text", paramPost.getString("text"));

            if ((payload.audio != null) && (payload.audio.length() > 0)) {
                paramPost.put("audio", payload.audio);
                paramPost.put("audiolen", payload.audioLen);
            }

            // When both pictures and video are present, the video branch runs second and
            // overwrites type, so the event reports the video label.
            if ((payload.pictures != null) && (payload.pictures.length() > 0)) {
                paramPost.put("pictures", payload.pictures);
                map.put("type", "图文");
            }

            if ((payload.video != null) && (payload.video.length() > 0)) {
                paramPost.put("video", payload.video);
                paramPost.put("cover", payload.cover);
                map.put("type", "视频");
            }

            paramPost.put("activity", payload.activity);
            // topic is copied into the tracking map even when it is null; it is not part of the
            // request body.
            map.put("topic", payload.topic);

            paramPost.put("videocomplex", payload.videoComplex);
            if (!TextUtils.isEmpty(payload.pubSource)) {
                paramPost.put("pubsource", payload.pubSource);
            }

            paramPost.put("ltype", 2);
            paramPost.put("videotype", payload.videoType);
            paramPost.put("videoid", payload.videoId);
            paramPost.put("score", payload.score);
            paramPost.put("authtiktok", payload.authTikTok);

            if ((payload.labelIds != null) && (payload.labelIds.length() > 0)) {
                paramPost.put("labelids", payload.labelIds);
            }

            // 关键词只用于埋点，不提交到接口
            if ((payload.keywords != null) && (payload.keywords.length() > 0)) {
                map.put("keywords", JsonArrayUtils.joinWithCommas(payload.keywords));
            }

            // Game fields are sent only when both ids are non-zero, and star travels only with
            // them.
            if (0 != payload.gameId && 0 != payload.levelId) {
                paramPost.put("gameid", payload.gameId);
                paramPost.put("levelid", payload.levelId);
                paramPost.put("star", payload.star);
            }

        } catch (JSONException e) {

        }

        //使用ugc通用投稿接口
        ApiHost.request(taskTag, "/ugc/picvideo/live/add", paramPost, listener);

        // The event is logged right after the request is started, without waiting for the
        // listener, so it fires whether or not the post succeeds.
        ClickEventTracker.Companion.logClick("2_Square_post_send_v2_page", "2_Post_send_button_area", "2_Post_send_button_ele", map);
    }
}
