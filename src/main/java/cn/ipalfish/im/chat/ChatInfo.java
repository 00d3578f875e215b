package cn.ipalfish.im.chat;

import org.json.JSONObject;

/**
 * One conversation of the message center: with whom (the other side's id and kind), its unread
 * count and last message time.
 */
public class ChatInfo {

    private final long memberId;
    private final int memberType;
    int unreadCount;
    long lastTime;

    ChatInfo(long memberId, int memberType) {
        this.memberId = memberId;
        this.memberType = memberType;
    }

    String key() {
        return key(memberId, memberType);
    }

    static String key(long memberId, int memberType) {
        return memberType + ":" + memberId;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", memberId);
            json.put("type", memberType);
            json.put("unread", unreadCount);
            json.put("time", lastTime);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }

    static ChatInfo fromJson(JSONObject json) {
        ChatInfo info = new ChatInfo(json.optLong("id"), json.optInt("type"));
        info.unreadCount = json.optInt("unread");
        info.lastTime = json.optLong("time");
        return info;
    }
}
