/*
 * Holds one comment on an audio item, filled in place by fromJson from a JSON object: user, chat,
 * reply target, time in seconds, text, audio link and length, an optional province and a list of
 * images. The two avatar getters fall back to a MemberInfo built from the user id or the replied
 * id until a caller sets a real one. getCreateTime turns the stored seconds into milliseconds.
 */
package app.comment;

import com.obvalia.image.MemberInfo;
import com.obvalia.image.PictureInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听说音频的评论消息
 */
public class Comment implements Serializable {
    // 用户id
    private long userId;

    // 评论CId
    private long chatId;

    // 评论信息
    private String content;

    // 被回复用户id
    private long replied;

    // 评论时间(秒)
    private long createTime;

    // 音频链接
    private String audioUrl;

    // 音频长度
    private int audioLength;

    // 地区信息
    public RegionInfo regionInfo = new RegionInfo();

    // 图片
    private ArrayList<PictureInfo> images = new ArrayList<>();

    /**
     * The list is replaced only when the array has entries, so a missing or empty "image" array
     * keeps the images already held; if one entry fails with a JSONException, the images added
     * before it stay and the rest are skipped.
     */
    private void parseImages(JSONArray imageArray) {
        if (imageArray != null && imageArray.length() > 0) {
            images.clear();
            try {
                for (int i = 0; i < imageArray.length(); ++i) {
                    images.add(new PictureInfo().parseJson(imageArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public long getChatId() {
        return chatId;
    }

    public ArrayList<PictureInfo> getImages() {
        return images;
    }

    /**
     * With no avatar set, each call returns a new MemberInfo, so changes made to the returned
     * object are not kept; use setAvatar to keep one.
     */
    public MemberInfo getAvatar() {
        if (null == avatar) {
            return new MemberInfo(userId);
        }
        return avatar;
    }

    private MemberInfo avatar;

    /**
     * Fills this object and returns it for chaining, or returns null for a null input. Missing
     * keys fall back to the opt defaults: 0 for numbers and an empty string for text.
     */
    public Comment fromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        userId = jsonObject.optLong("uid");
        chatId = jsonObject.optLong("cid");
        jsonObject.optLong("lid");
        replied = jsonObject.optLong("replied");
        createTime = jsonObject.optLong("ct");
        content = jsonObject.optString("text");
        audioUrl = jsonObject.optString("audio");
        audioLength = jsonObject.optInt("audiolen");

        // The province is overwritten only when a "regionInfo" object is present; otherwise the
        // earlier value stays.
        JSONObject regionJson = jsonObject.optJSONObject("regionInfo");
        if (null != regionJson) {
            regionInfo.province = regionJson.optString("province");
        }

        parseImages(jsonObject.optJSONArray("image"));

        return this;
    }

    public long getReplied() {
        return replied;
    }

    /**
     * Like getAvatar, this builds a fresh MemberInfo from the replied id on each call until
     * setReplyAvatar is used.
     */
    public MemberInfo getReplyAvatar() {
        if (null == replyAvatar) {
            return new MemberInfo(getReplied());
        }
        return replyAvatar;
    }

    private MemberInfo replyAvatar;

    public void setAvatar(MemberInfo avatar) {
        this.avatar = avatar;
    }

    public void setReplyAvatar(MemberInfo replyAvatar) {
        this.replyAvatar = replyAvatar;
    }

    /**
     * The JSON "ct" value is in seconds, so a stored 1500 is returned as 1500000 milliseconds.
     */
    public long getCreateTime() {
        return createTime * 1000;
    }

    public String getContent() {
        return content;
    }

    public long getUserId() {
        return userId;
    }
}
