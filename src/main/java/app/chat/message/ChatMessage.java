package app.chat.message;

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
}
