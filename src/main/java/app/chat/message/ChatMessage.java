package app.chat.message;

import android.content.Context;

import app.account.AccountCenter;
import app.localdb.ChatMessageDao;

import androidx.collection.LongSparseArray;

import com.obvalia.image.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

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

    /** How a message of this device is being sent; a received or stored-sent message is kNormal. */
    public enum SendStatus {
        kNormal,
        kSending,
        kSendFail
    }

    /** Flags the caller gave with the send, handed on with the request. */
    public int sendFlag;
    /** Row id in the message table of this type; 0 until saved. */
    private long localId;
    /** File of a picture, voice or other file still to upload; the content becomes its URL. */
    private String localPath;
    private boolean uploaded = true;
    private boolean original;
    private SendStatus status = SendStatus.kNormal;
    /** Where the chat was opened from; sent with a single-chat message ("scene"). */
    public int scene;
    /** The members an @-message mentions (not stored; only the sender's screen uses them). */
    private final ArrayList<MemberInfo> items = new ArrayList<>();
    /** Sent by the service staff ("is_staff"). */
    private boolean fromStaff;
    /** A voice message that was listened to (kept on the device). */
    private boolean played;
    /** A second line under a text (e.g. its translation), kept on the device. */
    private String extraText;

    public ChatMessage(MessageType type) {
        this.type = type;
    }

    /** A message of the given event code (ChatEvent.value()) with no content yet. */
    public ChatMessage(MessageType type, int eventValue) {
        this.type = type;
        this.event = ChatEvent.fromValue(eventValue);
    }

    /** A stored message: localId is its row id in the table of type. */
    public ChatMessage(MessageType type, long localId) {
        this.type = type;
        this.localId = localId;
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

    /** A message of session's conversation that this user is about to send. */
    private static ChatMessage create(Context context, ChatSession session, ChatEvent event, String content) {
        ChatMessage message = new ChatMessage(session.getType());
        message.fromId = AccountCenter.instance().getUserId();
        message.toId = session.getTime();
        message.time = System.currentTimeMillis();
        message.event = event;
        message.content = content == null ? "" : content;
        message.read = true;
        message.played = true;
        message.status = SendStatus.kSending;
        return message;
    }

    /** Like create, for a picture or voice file that is uploaded before the message is sent. */
    private static ChatMessage createUpload(Context context, ChatSession session, ChatEvent event, String localPath, String content) {
        ChatMessage message = create(context, session, event, content);
        message.localPath = localPath;
        message.uploaded = false;
        message.saveToDb(context);
        return message;
    }

    public static ChatMessage createText(Context context, ChatSession session, String text) {
        ChatMessage message = create(context, session, ChatEvent.kText, text);
        message.saveToDb(context);
        return message;
    }

    /** A picture: the chat shows the thumbnail (or the file) until the upload gives its url. */
    public static ChatMessage createImage(Context context, ChatSession session, String path, String thumbPath) {
        return createUpload(context, session, ChatEvent.kPicture, path, thumbPath != null ? thumbPath : path);
    }

    /** A voice message: content {"url", "duration"} (the local file until it is uploaded). */
    public static ChatMessage createVoice(Context context, ChatSession session, String path, int duration) {
        return createUpload(context, session, ChatEvent.kVoice, path, voiceContent(path, duration));
    }

    /** A picture from a local file (a shared picture). */
    public static ChatMessage createFile(Context context, ChatSession session, String path) {
        return createUpload(context, session, ChatEvent.kPicture, path, path);
    }

    /** A shared item of kind event: a picture file is uploaded first, any other content is sent as it is. */
    public static ChatMessage createMedia(Context context, ChatEvent event, ChatSession session, String content) {
        if (event == ChatEvent.kPicture) {
            return createFile(context, session, content);
        }
        ChatMessage message = create(context, session, event, content);
        message.saveToDb(context);
        return message;
    }

    /** A text that mentions the members of atMembers (null: nobody). */
    public static ChatMessage createAtMessage(Context context, LongSparseArray<MemberInfo> atMembers, ChatSession session, String text) {
        ChatMessage message = create(context, session, ChatEvent.kText, text);
        if (atMembers != null) {
            for (int i = 0; i < atMembers.size(); i++) {
                message.items.add(atMembers.valueAt(i));
            }
        }
        message.saveToDb(context);
        return message;
    }

    /** A message the server sent ({"ctype": MessageType code, msgid, from, to, ct, mtype, content}); null for an unknown ctype. */
    public static ChatMessage fromJson(JSONObject json) {
        MessageType type = MessageType.fromValue(json.optInt("ctype", MessageType.kSingleChat.getValue()));
        if (type == null) {
            return null;
        }
        ChatMessage message = new ChatMessage(type).parse(json);
        // The server gives seconds, the app keeps milliseconds.
        message.time = message.time * 1000;
        return message;
    }

    private static String voiceContent(String url, int duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The members this message mentions. */
    public ArrayList<MemberInfo> getItems() {
        return items;
    }

    /** The route a notice opens (its content's "route"). */
    public String getRoute() {
        return getContentJson().optString("route");
    }

    /** The text of a notice's notification (its content's "notify_text"); empty: no notification. */
    public String getNotifyText() {
        return getContentJson().optString("notify_text");
    }

    /** Handed back when the notification is opened (its content's "call_back_param"). */
    public String getCallBackParam() {
        return getContentJson().optString("call_back_param");
    }

    /** What the notification carries besides its text (its content's "notify_extra"), or null. */
    public JSONObject getNotifyExtra() {
        return getContentJson().optJSONObject("notify_extra");
    }

    public ChatMessage parse(JSONObject json) {
        messageId = json.optLong("msgid");
        fromId = json.optLong("from");
        toId = json.optLong("to");
        time = json.optLong("ct");
        event = ChatEvent.fromValue(json.optInt("mtype"));
        content = json.optString("content");
        read = json.optBoolean("read");
        fromStaff = json.optBoolean("is_staff");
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
            json.put("is_staff", fromStaff);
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

    /** An unread notice is shown highlighted. */
    public boolean isHighlighted() {
        return !read;
    }

    public boolean isFromStaff() {
        return fromStaff;
    }

    /** True once the voice message was listened to. */
    public boolean isPlaying() {
        return played;
    }

    public void markPlaying() {
        played = true;
    }

    /** Keeps the listened state of the voice message. */
    public void playVoice(Context context) {
        saveToDb(context);
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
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

    /** The content as a JSON object (e.g. a push command's body), or null when it is none. */
    public JSONObject getData() {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The content text of a JSON message. */
    public String getJsonContent() {
        return content;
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

    public long getLocalId() {
        return localId;
    }

    public long getClientId() {
        return localId;
    }

    /** True while the server has not given this message an id (made here and not sent yet). */
    public boolean isClientMessage() {
        return messageId == 0;
    }

    public SendStatus getSendStatus() {
        return status;
    }

    public boolean hasSendStatus() {
        return status != SendStatus.kNormal;
    }

    public void setStatus(SendStatus status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    /** The conversation this message belongs to: the other user of a single chat, else the group. */
    public long chatId() {
        return type == MessageType.kSingleChat && !isFromMe() ? fromId : toId;
    }

    /** The message with the fields only this device knows (local file, upload and send state). */
    private JSONObject toStoreJson() {
        JSONObject json = toJson();
        try {
            json.put("local_path", localPath);
            json.put("uploaded", uploaded);
            json.put("original", original);
            json.put("status", status.ordinal());
            json.put("played", played);
            json.put("extra_text", extraText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Reads a row written by saveToDb. */
    public void fillFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        parse(json);
        localPath = json.optString("local_path", null);
        uploaded = json.optBoolean("uploaded", true);
        original = json.optBoolean("original");
        played = json.optBoolean("played");
        extraText = json.optString("extra_text", null);
        int statusIndex = json.optInt("status");
        status = statusIndex >= 0 && statusIndex < SendStatus.values().length ? SendStatus.values()[statusIndex] : SendStatus.kNormal;
    }

    /** Inserts this message, or replaces its row once it has one. */
    public void saveToDb(Context context) {
        String table = type.getTableName();
        if (table == null) {
            return;
        }
        if (localId == 0) {
            long id = ChatMessageDao.insert(context, table, messageId, chatId(), time, toStoreJson());
            if (id > 0) {
                localId = id;
            }
        } else {
            ChatMessageDao.saveMessage(context, table, localId, messageId, chatId(), time, toStoreJson());
        }
    }

    /** True when a row with this server id is stored. */
    public boolean isStored(Context context) {
        String table = type.getTableName();
        return table != null && messageId != 0 && ChatMessageDao.exists(context, table, messageId);
    }

    public void deleteLocal(Context context) {
        String table = type.getTableName();
        if (table != null && localId != 0) {
            ChatMessageDao.deleteById(context, table, localId);
        }
    }

    /** The file is uploaded: the content becomes its URL. */
    public void updateUrl(Context context, String url) {
        content = event == ChatEvent.kVoice ? voiceContent(url, getContentJson().optInt("duration")) : url;
        uploaded = true;
        saveToDb(context);
    }

    /** The server took the message: its id and time replace the local ones. */
    public void updateSent(Context context, long msgId, long sentTime) {
        messageId = msgId;
        time = sentTime;
        status = SendStatus.kNormal;
        saveToDb(context);
    }
}
