package cn.ipalfish.im.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.account.Account;
import com.obvalia.base.Member;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.message.MessageEvent;
import app.chat.message.MessageType;
import com.obvalia.utils.EventMessage;
import de.greenrobot.event.EventBus;
import cn.ipalfish.im.config.PushConfig;
import cn.ipalfish.push.dispatch.PushDispatcher;

/**
 * The app's message center. Messages come in as pushes of the command types it is set to; the
 * filter decides which it takes; the handlers registered for a message's type see it first, and a
 * message no handler took is kept in its sender's conversation (ChatInfo / Chat) as unread, with a
 * notification when notifying is on. The conversation list is stored per signed-in user.
 */
public class MessageCenter {

    /** A handler of one type of message; true when it took the message. */
    public interface MessageHandler {
        boolean handle(Message msg);
    }

    /** How a message notification looks and which screen it opens. */
    public static class NotifyConfig {
        public String appName;
        public int iconResId;
        public Class<?> activityClass;
    }

    private static final String PREFS = "message_center";
    private static final String CHANNEL_ID = "messages";

    private static volatile MessageCenter instance;

    private final Map<MessageType, List<MessageHandler>> handlers = new LinkedHashMap<>();
    private final Map<String, ChatInfo> chatInfos = new LinkedHashMap<>();
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private final List<Long> commandTypes = new CopyOnWriteArrayList<>();
    private boolean notifyEnabled = true;

    private Context context;
    private Account account;
    private NotifyConfig notifyConfig;

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    public void registerHandler(MessageType type, MessageHandler handler) {
        synchronized (handlers) {
            List<MessageHandler> list = handlers.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                handlers.put(type, list);
            }
            list.add(handler);
        }
    }

    public void registerHandler(MessageChannel channel, MessageHandler handler) {
        registerHandler(channel.getType(), handler);
    }

    /** The push types that carry messages. */
    public void setCommandTypes(List<Long> types) {
        commandTypes.clear();
        if (types != null) {
            commandTypes.addAll(types);
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    /** Starts taking messages: pushes of the command types come here from now on. */
    public void init(Context context, Account account, NotifyConfig config, PushConfig.MessageFilter filter) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.account = account;
        this.notifyConfig = config;
        PushConfig.getInstance().setFilter(filter);
        PushDispatcher.register(this, (pushType, content) -> {
            if (commandTypes.contains((long) pushType)) {
                onMessage(Message.parse(content));
            }
        });
    }

    /** Hands one received message on; returns true when a handler took it. */
    public boolean onMessage(Message msg) {
        if (msg == null || !PushConfig.getInstance().accept(msg)) {
            return false;
        }
        List<MessageHandler> list;
        synchronized (handlers) {
            list = handlers.get(msg.getType());
        }
        if (list != null) {
            for (MessageHandler handler : list) {
                if (handler.handle(msg)) {
                    return true;
                }
            }
        }
        Chat chat;
        synchronized (chatInfos) {
            String key = ChatInfo.key(msg.getFromId(), msg.getType().getValue());
            ChatInfo info = chatInfos.get(key);
            if (info == null) {
                info = new ChatInfo(msg.getFromId(), msg.getType().getValue());
                chatInfos.put(key, info);
            }
            chat = chatOf(info);
            chat.add(msg);
        }
        save();
        postUnreadCount();
        if (notifyEnabled) {
            notify(msg);
        }
        return false;
    }

    /** The conversation with this member, or null when there is none. */
    public ChatInfo findChatInfo(Member member) {
        if (member == null) {
            return null;
        }
        synchronized (chatInfos) {
            return chatInfos.get(ChatInfo.key(member.getId(), member.getType()));
        }
    }

    public Chat getChat(ChatInfo info) {
        if (info == null) {
            return null;
        }
        synchronized (chatInfos) {
            return chatOf(info);
        }
    }

    private Chat chatOf(ChatInfo info) {
        Chat chat = chats.get(info.key());
        if (chat == null) {
            chat = new Chat(info);
            chats.put(info.key(), chat);
        }
        return chat;
    }

    public void markRead(Chat chat) {
        if (chat == null) {
            return;
        }
        synchronized (chatInfos) {
            chat.getInfo().unreadCount = 0;
        }
        save();
        postUnreadCount();
    }

    /** The unread messages of all conversations. */
    public int getTotalUnreadCount() {
        int total = 0;
        synchronized (chatInfos) {
            for (ChatInfo info : chatInfos.values()) {
                total += info.unreadCount;
            }
        }
        return total;
    }

    private void postUnreadCount() {
        EventBus.getDefault().post(new EventMessage(MessageEvent.kTotalUnreadMsgCountUpdate));
    }

    /** Reads the signed-in user's conversation list. */
    public void load() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        String stored = prefs.getString(storeKey(), null);
        synchronized (chatInfos) {
            chatInfos.clear();
            chats.clear();
            if (stored == null) {
                return;
            }
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    ChatInfo info = ChatInfo.fromJson(array.getJSONObject(i));
                    chatInfos.put(info.key(), info);
                }
            } catch (JSONException ignored) {
                // a damaged list is dropped
            }
        }
        postUnreadCount();
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        JSONArray array = new JSONArray();
        synchronized (chatInfos) {
            for (ChatInfo info : chatInfos.values()) {
                array.put(info.toJson());
            }
        }
        prefs.edit().putString(storeKey(), array.toString()).apply();
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String storeKey() {
        return "chats_" + (account == null ? 0 : account.getUserId());
    }

    private void notify(Message msg) {
        if (context == null || notifyConfig == null || notifyConfig.activityClass == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, notifyConfig.appName,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        JSONObject content = msg.getContent();
        String text = content == null ? "" : content.optString("text", content.optString("title"));
        Intent intent = new Intent(context, notifyConfig.activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = (int) msg.getFromId();
        builder.setSmallIcon(notifyConfig.iconResId)
                .setContentTitle(notifyConfig.appName)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
