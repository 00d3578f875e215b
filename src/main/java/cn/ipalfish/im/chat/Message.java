package cn.ipalfish.im.chat;

import org.json.JSONObject;

import app.chat.message.MessageType;

/**
 * One message the app receives: its id, type, sender, time and JSON content. It comes as
 * {"msgid", "type" (MessageType value), "from" (sender id), "ct" (time, ms), "content": {...}}.
 */
public class Message {

    private final long id;
    private final MessageType type;
    private final long fromId;
    private final long time;
    private final JSONObject content;

    public Message(long id, MessageType type, long fromId, long time, JSONObject content) {
        this.id = id;
        this.type = type;
        this.fromId = fromId;
        this.time = time;
        this.content = content;
    }

    /** The message in the JSON, or null when its type is unknown. */
    public static Message parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        MessageType type = MessageType.fromValue(json.optInt("type"));
        if (type == null) {
            return null;
        }
        return new Message(json.optLong("msgid"), type, json.optLong("from"), json.optLong("ct"),
                json.optJSONObject("content"));
    }

    public long getId() {
        return id;
    }

    public MessageType getType() {
        return type;
    }

    public long getFromId() {
        return fromId;
    }

    public long getTime() {
        return time;
    }

    public JSONObject getContent() {
        return content;
    }
}
