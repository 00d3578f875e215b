/*
 * Converts a ChatSession's messages into the flat row list the chat screen shows, inserting time
 * header rows and typing each message as a tip, a red-paper notice, or a sent or received message.
 * The constructor registers it as the session's list listener, and every session update, like
 * refresh, rebuilds all rows from scratch; unregister detaches it. Outside chat mode only messages
 * newer than the session's last message at the first rebuild are shown.
 */
package com.alvevel.phonics.im.message.chat;

import android.os.Handler;

import app.base.data.list.BaseList;
import app.chat.message.ChatEvent;
import app.chat.message.ChatMessage;
import app.chat.message.ChatSession;
import app.net.BaseRequest;

import com.obvalia.utils.DateUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatMessageList extends BaseRequest<ChatMessageList.ChatItem> implements BaseList.OnListUpdateListener {
    public enum ItemType {
        kTime,
        kTip,
        kMessageSend,
        kMessageReceived,
        kRedPaperNotice

    }

    public ChatMessageList(ChatSession messages, boolean isInChat) {
        this.messages = messages;
        this.isInChat = isInChat;
        sinceTime = 0;
        messages.registerOnListUpdateListener(this);

        rebuild();
    }

    /**
     * Runs on every rebuild but sets sinceTime only while it is still 0, and never in chat mode.
     * Outside chat it takes the last message's time, or 1 for an empty session, so the value stops
     * being 0 and is not reset later.
     */
    private void initSinceTime() {
        if(!isInChat && 0 == sinceTime) {
            if (messages.getItemCount() > 0) {
                sinceTime = messages.getItem(messages.getItemCount() - 1).getTime();
            } else {
                sinceTime = 1;
            }
        }
    }

    private void rebuild() {
        items.clear();
        initSinceTime();

        long lastTime = 0;
        for (int i = 0; i < messages.getItemCount(); ++i) {
            final ChatMessage message = messages.getItem(i);

            // In chat mode sinceTime stays 0, so only messages with a time of 0 or less are
            // dropped here.
            if (message.getTime() <= sinceTime) {
                continue;
            }

            // Messages at 10:00 and 10:04 share a header, and one at 10:10 gets a new one. The gap
            // is measured from the previous message, not the previous header, so messages four
            // minutes apart all day share one header; lastTime starting at 0 gives the first shown
            // message a header.
            if (Math.abs(message.getTime() - lastTime) > 5 * 60 * 1000) {
                ChatItem item = new ChatItem();
                item.type = ItemType.kTime;
                item.text = DateUtil.formatTime(message.getTime());
                items.add(item);
            }

            lastTime = message.getTime();

            ChatItem item = new ChatItem();
            if (message.getEvent() == ChatEvent.kTip) {
                item.type = ItemType.kTip;
                item.text = message.getText();
            } else if (message.getEvent() == ChatEvent.kShellRedPagerNotice) {
                item.type = ItemType.kRedPaperNotice;
                item.message = message;
            } else{
                item.type = message.isFromMe() ? ItemType.kMessageSend : ItemType.kMessageReceived;
                item.message = message;
            }

            items.add(item);
        }

        showItems();
    }

    @Override
    public void refresh() {
        rebuild();
    }

    /** The rows under the list's own names (the list adapter reads these). */
    @Override
    public int size() {
        return getItemCount();
    }

    @Override
    public ChatItem get(int index) {
        return getItem(index);
    }

    /** The session's messages changed. */
    @Override
    public void onListUpdate() {
        rebuild();
    }

    public void unregister() {
        messages.unregisterOnListUpdateListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ChatItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Searches from the newest row backward and skips time and tip rows, which carry no message.
     * By operator precedence a row matches on the same object, on equal message id for received
     * messages, or on equal client id for sent ones; -1 means no match.
     */
    public int indexOf(final ChatMessage message) {
        for (int i = items.size() - 1; i >= 0; --i) {
            final ChatItem item = items.get(i);

            if (item.message == null) {
                continue;
            }

            if (item.message == message
                    || !item.message.isFromMe()
                    && item.message.getMessageId() == message.getMessageId()
                    || item.message.isFromMe()
                    && item.message.getClientId() == message.getClientId()
            ) {
                return i;
            }
        }
        return -1;
    }

    public boolean canLoadRemote() {
        // The initial load is posted to a Handler on the calling thread's looper, so this returns
        // true before loading starts.
        if (messages.canLoadRemote() && isInChat) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    messages.loadInitialMessages();
                }
            });
            return true;
        }

        return false;
    }

    @Override
    protected ChatItem parse(JSONObject jsonObject) {
        return null;
    }

    @Override
    protected String getPath() {
        return null;
    }

    /**
     * text is filled for time and tip rows; message is filled for notice, sent and received rows.
     */
    public static class ChatItem {
        public ItemType type;
        public String text;
        public ChatMessage message;
    }

    private final ChatSession messages;
    private final boolean isInChat;
    private long sinceTime;
    private final ArrayList<ChatItem> items = new ArrayList<>();
}
