/*
 * Describes one share payload: a numeric type plus a title and type-specific ids or member or
 * group info. Messages come from a deep-link Uri in handleUri, from the constructors, or from JSON
 * via parse2. They go out through toJson and are delivered by handing them to TypeDispatcher. The
 * type decides which fields are read and written, and parse2 reads more types than toJson writes.
 */
package app.model.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.image.MemberInfo;

import com.alvevel.phonics.base.utils.Router;
import app.service.dispatch.TypeDispatcher;

import im.core.model.group.ShareClassBean;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMessage implements Serializable {
    //分享类型
    public enum ShareType {
        /**
         * Wire values are explicit, so the ordinal never matters; -1 marks any value not listed
         * here.
         */
        kUnknown(-1),
        kShare(1),
        kServicerProfile(2),
        kChat(3),
        kGroupApply(4),
        kSharePodcast(5),
        kShareCourse(6),//分享课程
        kShareNotes(7),//分享笔记
        kShareBanner(8),//分享banner
        kApplyGroup(9),//申请加入群
        kNewUrl(10),//新链接分享
        kShareDirectBroadcasting(11),//分享直播
        kShareCourseSpecial(12),
        kShareCourseCategory(13),//课程分类
        kShareAlbum(14), //专辑
        kShareProgram(15),
        kShareDalteNixProduct(16),
        ;

        private final int value;

        ShareType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over every constant; an unmatched value such as 99 falls through to
         * kUnknown, never null.
         */
        public static ShareType fromValue(int value) {
            for(ShareType type: ShareType.values()) {
                if (type.value == value) {
                    return type;
                }
            }

            return kUnknown;
        }

        public int getValue() {
            return value;
        }
    };

    /**
     * Returns whatever the dispatcher reports for this message; ShareMessage does no routing of
     * its own.
     */
    public static boolean send(Context context, ShareMessage msg) {
        return TypeDispatcher.getInstance().dispatch(context, msg);
    }

    /**
     * A non-empty route parameter wins and is opened directly, and type and id are then ignored.
     * Otherwise type and id must be digit strings. Only type 2 (profile) and types 5, 11, 14 and
     * 15 build a message; any other type is dropped silently.
     */
    public static void handleUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }

        String route = uri.getQueryParameter("route");
        if (null != route && route.length() > 0) {
            // The cast requires the context to be an Activity whenever a route is given.
            Router.getInstance().open((Activity) context, route);
            return;
        }

        // The pattern also matches the empty string, so "" passes the check, then fails in
        // parseInt, and the catch turns that into a return.
        final Pattern pattern = Pattern.compile("[0-9]*");

        String type = uri.getQueryParameter("type");
        String id = uri.getQueryParameter("id");

        int shareType;
        long targetId;
        try {
            // A missing type or id passes null to matcher, which throws a NullPointerException
            // that the catch below turns into a return.
            if (!pattern.matcher(type).matches()) {
                return;
            }

            if (!pattern.matcher(id).matches()) {
                return;
            }
            // Digit-only strings can still overflow; type "3000000000" throws
            // NumberFormatException and also ends in the catch.
            shareType = Integer.parseInt(type);
            targetId = Long.parseLong(id);
        } catch (Exception e) {
            return;
        }

        ShareMessage msg = null;
        String refer = uri.getQueryParameter("refer");
        // Example: ?type=2&id=42 builds a profile message around a MemberInfo for member 42.
        if (shareType == ShareMessage.ShareType.kServicerProfile.getValue()) {
            msg = new ShareMessage(shareType, "", new MemberInfo(targetId));
        } else if (shareType == ShareMessage.ShareType.kSharePodcast.getValue() ||
                shareType == ShareType.kShareDirectBroadcasting.getValue() ||
                shareType == ShareType.kShareAlbum.getValue() ||
                shareType == ShareType.kShareProgram.getValue()) {
            // Goes through the long-target constructor, which stores targetId in the field that
            // matches the type.
            msg = new ShareMessage(shareType, "", targetId);
        }

        if (msg != null) {
            // refer is set only when it is non-empty digits; any other value is skipped without
            // stopping the share.
            if (!TextUtils.isEmpty(refer) && pattern.matcher(refer).matches()) {
                msg.setRefer(Long.parseLong(refer));
            }
            ShareMessage.send(context, msg);
        }
    }

    public ShareMessage() {

    }

    private void setRefer(long refer) {
        this.refer = refer;
    }

    /**
     * Stores target in the single field that matches type; for kShareNotes and every unlisted type
     * it is discarded. For live broadcasts, refer starts as the current account's user id.
     * handleUri's later setRefer overwrites it when the Uri has a refer parameter.
     */
    public ShareMessage(long type, String title, long target) {
        this.type = type;
        this.title = title;
        if (type == ShareType.kSharePodcast.getValue()) {
            podcastId = target;
        } else if (type == ShareType.kShareNotes.getValue()) {
            // notes keep no target id
        } else if (type == ShareType.kShareDirectBroadcasting.getValue()) {
            longPlaceholder = target;
            refer = AppInstanceHolder.getInstance().getAccount().getUserId();
        } else if (type == ShareType.kShareProgram.getValue()) {
            programId = target;
        } else if (type == ShareType.kShareAlbum.getValue()) {
            albumId = target;
        }
    }

    public ShareMessage(long type, String title, MemberInfo userInfo) {
        this.type = type;
        this.title = title;
        this.userInfo = userInfo;
    }

    /**
     * The "data" object holds only the id (or member info) for this type; kShare, kChat and
     * kNewUrl fields are never written.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("title", title);
            if (type == ShareType.kSharePodcast.getValue()) {
                data.put("podcast_id", podcastId);
            } else if (type == ShareType.kServicerProfile.getValue() && userInfo != null) {
                data.put("user_info", userInfo.toJson());
            } else if (type == ShareType.kGroupApply.getValue()) {
                // groupInfo is assigned only by parse2 for kGroupApply, which always sets it.
                data.put("group_info", groupInfo.toJson());
            } else if (type == ShareType.kShareDirectBroadcasting.getValue()) {
                // Live shares carry their id in longPlaceholder and send refer beside it.
                data.put("live_id", longPlaceholder);
                data.put("refer", refer);
            } else if (type == ShareType.kShareAlbum.getValue()) {
                data.put("album_id", albumId);
            } else if (type == ShareType.kShareProgram.getValue()) {
                data.put("program_id", programId);
            }

            obj.put("data", data);

        } catch (JSONException e) {
            // On a JSONException, obj may be only partly filled, but it is still returned.
            e.printStackTrace();
        }

        return obj;
    }

    public ShareType getShareType() {
        // type is stored as a long; the cast truncates it to int before fromValue looks it up.
        return ShareType.fromValue((int)type);
    }

    /**
     * Fills this instance in place and returns it for chaining; fields that belong to other types
     * keep their old values. A missing type reads as 0, which matches no branch, so only type and
     * title change.
     */
    public ShareMessage parse2(JSONObject json) {
        if (json == null) {
            return null;
        }

        type = json.optLong("type");
        title = json.optString("title");
        JSONObject dataJSon = json.optJSONObject("data");
        if (dataJSon != null) {
            if (type == ShareType.kShare.getValue()) {
                shareUrl = dataJSon.optString("url");
                shareTitle = dataJSon.optString("title");
                shareDescription = dataJSon.optString("description");
                shareThumb = dataJSon.optString("thumb");
            } else if (type == ShareType.kServicerProfile.getValue() || type == ShareType.kChat.getValue()) {
                JSONObject userInfoJson = dataJSon.optJSONObject("user_info");
                userInfo = new MemberInfo().parse(userInfoJson);
            } else if (type == ShareType.kGroupApply.getValue()) {
                ShareClassBean info = new ShareClassBean();
                info.parse(dataJSon.optJSONObject("group_info"));
                groupInfo = info;
            } else if (type == ShareType.kSharePodcast.getValue()) {
                podcastId = dataJSon.optLong("podcast_id");
            } else if (type == ShareType.kApplyGroup.getValue()) {
                dataJSon.optLong("dialog_id");
            } else if (type == ShareType.kNewUrl.getValue()) {
                newUrl = dataJSon.optString("url");
            } else if (type == ShareType.kShareDirectBroadcasting.getValue()) {
                longPlaceholder = dataJSon.optLong("live_id");
                // A missing refer reads as 0 and overwrites any user id a constructor stored.
                refer = dataJSon.optLong("refer", 0);
            } else if (type == ShareType.kShareAlbum.getValue()) {
                albumId = dataJSon.optLong("album_id");
            } else if (type == ShareType.kShareProgram.getValue()) {
                programId = dataJSon.optLong("program_id");
            }
        }
        return this;
    }

    /**
     * Holds the live broadcast id for kShareDirectBroadcasting, written out as live_id.
     */
    private long longPlaceholder;
    private long programId;
    private long podcastId;
    private long refer;
    private long albumId;
    private String newUrl;
    
    /**
     * Kept as a long; comparisons with getValue() widen the int constant.
     */
    private long type;
    private String title;
    private MemberInfo userInfo;
    private ShareClassBean groupInfo;

    /**
     * These four are filled only when parse2 reads a kShare message.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareThumb;
}
