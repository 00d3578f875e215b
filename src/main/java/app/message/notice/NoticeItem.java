package app.message.notice;

import android.content.Context;

import app.chat.LabelRes;
import network.error.StringRes;

import app.chat.message.ChatEvent;
import app.chat.message.ChatItem;
import app.chat.message.ChatMessage;
import app.chat.message.MessageType;
import app.comment.MessageManager;

import com.obvalia.image.ImageHandle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知
 */
public class NoticeItem extends ChatItem {

    /**
     * The message this item shows; each updateMessage replaces it.
     */
    private ChatMessage message;

    public NoticeItem(Context context, ChatMessage message) {
        super(context, message);
        this.type = MessageType.kNotice;
        this.message = message;
    }

    private ImageHandle loadAvatar(Context context) {

        if (message == null || message.getFromMember() == null) {
            return null;
        }

        // The avatar shows only while unread, and podcast comments use the shared comment unread
        // count.
        if (getUnreadCount() > 0) {
            return message.getFromMember().avatar(context);
        }

        return null;
    }

    @Override
    public String getTitle(Context context) {
        // Followed-podcast and podcast-comment notices get fixed titles; any other notice uses the
        // sender's remark.
        if (message.getEvent() == ChatEvent.kFollowedPodcastMessage) {
            return context.getString(StringRes.moments_message_title);
        } else if (MessageManager.getInstance().accept(message)) {
            return context.getString(StringRes.podcast_comment_name);
        } else {
            return message.getFromMember().remark();
        }
    }

    @Override
    protected void markRead() {
        // Podcast comment unread state is kept in MessageManager rather than on this item.
        if (MessageManager.getInstance().accept(message)) {
            MessageManager.getInstance().clearUnread();
        } else {
            super.markRead();
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // Stored under "message" so the JSON constructor can restore it.
        json.put("message", message.toJson());
        return json;
    }

    @Override
    public int getUnreadCount() {
        if (MessageManager.getInstance().accept(message)) {
            return MessageManager.getInstance().getUnreadCount();
        } else {
            return super.getUnreadCount();
        }
    }

    public NoticeItem(JSONObject json) {
        super(MessageType.kNotice, json);
        ChatMessage message = new ChatMessage(this.getType());
        message.parse(json.optJSONObject("message"));
        this.message = message;
    }

    /**
     * Default placeholder for followed-podcast notices, shown before any real message arrives.
     */
    public NoticeItem(Context context) {
        this.chatId = -10001;
        this.type = MessageType.kNotice;
        this.event = ChatEvent.kFollowedPodcastMessage;
        this.content = context.getResources().getString(StringRes.moments_message_default_content);
        this.defaultItem = true;
        this.message = new ChatMessage(MessageType.kNotice, ChatEvent.kFollowedPodcastMessage.value());
    }

    @Override
    public void updateMessage(Context context, ChatMessage message) {
        this.message = message;
        super.updateMessage(context, message);
        // Content becomes the remark plus ":" and a field from the content JSON. For example,
        // remark "X" and title "Y" give "X:Y". Invalid JSON leaves the content as super set it.
        String prefix = "";
        if (this.message.getFromMember().remark() != null) {
            prefix = this.message.getFromMember().remark() + ":";
        }

        if (MessageManager.getInstance().accept(message)) {
            try {
                this.content = prefix + new JSONObject(this.message.getContent()).optString("content");
            } catch (JSONException ignored) {
            }
        } else if (ChatEvent.kFollowedPodcastMessage == message.getEvent()) {
            try {
                this.content = prefix + new JSONObject(this.message.getContent()).optString("title");
            } catch (JSONException ignored) {
            }
        }
        // Runs after content has been rewritten.
        this.refresh(context);
    }

    public int getLabelRes() {
        if (ChatEvent.kFollowedPodcastMessage == message.getEvent()) {
            return LabelRes.podcast_create_messge;
        }

        return LabelRes.podcast_comment_message;
    }

    @Override
    public ImageHandle getAvatar(Context context) {
        // Only followed-podcast notices have an avatar.
        if (ChatEvent.kFollowedPodcastMessage == message.getEvent()) {
            return loadAvatar(context);
        }
        return null;
    }
}
