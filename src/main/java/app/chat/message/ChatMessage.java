package app.chat.message;

import app.account.AccountCenter;

import com.obvalia.image.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat or notice message: its kind (event, the "mtype" code), its content (a text or a JSON
 * string), who sent it, when, and whether it was read. parse and toJson read and write the same
 * fields, so a stored message comes back as it was.
 */
public class ChatMessage {
    private final MessageType type;
    private long messageId;
    private long fromId;
    private long toId;
    private long time;
    private ChatEvent event = ChatEvent.kUnknown;
    private String content = "";
    private boolean read;

    public ChatMessage(MessageType type) {
        this.type = type;
    }

    /** A message of the given event code (ChatEvent.value()) with no content yet. */
    public ChatMessage(MessageType type, int eventValue) {
        this.type = type;
        this.event = ChatEvent.fromValue(eventValue);
    }

    /** Takes every stored field of other; the type stays this message's own. */
    public void copyFrom(ChatMessage other) {
        messageId = other.messageId;
        fromId = other.fromId;
        toId = other.toId;
        time = other.time;
        event = other.event;
        content = other.content;
        read = other.read;
    }

    public ChatMessage parse(JSONObject json) {
        messageId = json.optLong("msgid");
        fromId = json.optLong("from");
        toId = json.optLong("to");
        time = json.optLong("ct");
        event = ChatEvent.fromValue(json.optInt("mtype"));
        content = json.optString("content");
        read = json.optBoolean("read");
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgid", messageId);
            json.put("from", fromId);
            json.put("to", toId);
            json.put("ct", time);
            json.put("mtype", event.value());
            json.put("content", content);
            json.put("read", read);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public MessageType getType() {
        return type;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getFromId() {
        return fromId;
    }

    public long getToId() {
        return toId;
    }

    public long getTime() {
        return time;
    }

    public ChatEvent getEvent() {
        return event;
    }

    public ChatEvent getEventType() {
        return event;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead() {
        read = true;
    }

    public long getMsgId() {
        return messageId;
    }

    public long getTimestamp() {
        return time;
    }

    public ChatEvent getChatEvent() {
        return event;
    }

    public ChatEvent getKind() {
        return event;
    }

    public MessageType getChatType() {
        return type;
    }

    public long getSenderId() {
        return fromId;
    }

    public String getText() {
        return content;
    }

    /** The content parsed as a JSON object; an empty object when it is plain text. */
    public JSONObject getContentJson() {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public JSONObject getJsonContent() {
        return getContentJson();
    }

    /** True when the signed-in user sent this message. */
    public boolean isFromMe() {
        return fromId == AccountCenter.instance().getUserId();
    }

    public boolean isSender() {
        return isFromMe();
    }

    /** The sender as the member cache knows it (a placeholder until the profile arrives). */
    public MemberInfo getFromMember() {
        return MemberInfoManager.getInstance().getMember(fromId);
    }

    public MemberInfo getSender() {
        return getFromMember();
    }

    public MemberInfo getMessageInfo() {
        return getFromMember();
    }

    public long getToUser() {
        return toId;
    }
}
