package core.chat.client.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvalia.image.MemberInfo;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PendingIntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.Account;
import app.chat.message.ChatEvent;
import app.chat.message.ChatItem;
import app.chat.message.ChatMessage;
import app.chat.message.ChatSession;
import app.chat.message.MessageEvent;
import app.chat.message.MessageNotifier;
import app.chat.message.MessageType;
import app.chat.message.SingleChatItem;
import app.chat.message.SingleChatSession;
import app.comment.MessageManager;
import app.localdb.ChatInfoDao;
import app.message.notice.NoticeItem;
import cn.ipalfish.im.notify.NotificationHelper;
import cn.ipalfish.push.message.PushMessageDispatcher;
import core.chat.client.message.report.EventReporter;
import core.im.chat.message.ChatAction;
import de.greenrobot.event.EventBus;
import im.core.model.chat.group.GroupEvents;
import im.core.model.group.ShareClassBean;
import lib.core.data.source.DataSource;

/**
 * The IM client (AppGlobals.getPushCenter()): the signed-in user's conversation list (stored in the
 * chat_info table; pinned ones first, then the newest), the chat sessions opened from it, and the
 * intake of chat pushes. A push of one of the message types carries one message (ChatMessage.fromJson):
 * the handlers registered for its MessageType see it first; a notice goes to MessageNotifier; a chat
 * message is stored, added to its open session and its conversation, and notified while notifying
 * is on.
 */
public class ChatClient extends DataSource<ChatItem> {

    /** A handler of one type of message; true when it took the message. */
    public interface PushListener {
        boolean handle(ChatMessage message);
    }

    /** The app name and the screen a notification opens. */
    public static class ChatOptions {
        public String appName;
        public Account account;
        public Class<?> homeClass;
    }

    private static volatile ChatClient instance;

    private final Map<MessageType, List<PushListener>> handlers = new HashMap<>();
    private final List<Long> messageTypes = new CopyOnWriteArrayList<>();
    private final Map<String, ChatSession> sessions = new HashMap<>();
    /** The conversation each session was opened for. */
    private final Map<String, ChatItem> sessionItems = new HashMap<>();
    private boolean enabled = true;
    private boolean silent;
    private Context context;
    private ChatOptions options = new ChatOptions();
    /** The conversation on screen: its messages are read as they come and not notified. */
    private ChatItem pendingChat;
    /** The unread total last announced. */
    private int lastUnread;

    public static ChatClient getInstance() {
        if (instance == null) {
            synchronized (ChatClient.class) {
                if (instance == null) {
                    instance = new ChatClient();
                }
            }
        }
        return instance;
    }

    private ChatClient() {
    }

    public void registerHandler(MessageType type, PushListener listener) {
        synchronized (handlers) {
            List<PushListener> list = handlers.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                handlers.put(type, list);
            }
            list.add(listener);
        }
    }

    /** The push types that carry chat messages. */
    public void setMessageTypes(List<Long> types) {
        messageTypes.clear();
        messageTypes.addAll(types);
    }

    /** Whether received messages show a notification. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A silent client shows no notification either. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Starts the client for account: the notice store takes the validator, pushes of the message
     * types come here from now on, and the stored conversations are read.
     */
    public void init(Context context, Account account, ChatOptions options, MessageManager.MessageValidator validator) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
        MessageManager.getInstance().init(account, validator);
        PushMessageDispatcher.register(this, new PushMessageDispatcher.Listener() {
            @Override
            public void onMessage(int type, JSONObject data) {
                if (messageTypes.contains((long) type)) {
                    handleMessage(data);
                }
            }
        });
        reload();
    }

    private void handleMessage(JSONObject json) {
        ChatMessage message = ChatMessage.fromJson(json);
        if (message == null || context == null) {
            return;
        }
        List<PushListener> list;
        synchronized (handlers) {
            list = handlers.get(message.getType());
        }
        if (list != null) {
            for (PushListener listener : list) {
                if (listener.handle(message)) {
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(message.getType().getTableName())) {
            MessageNotifier.getInstance().handleMessage(context, options.homeClass, enabled && !silent,
                    context.getApplicationInfo().icon, options.appName, this, message, true);
            return;
        }
        if (message.isStored(context)) {
            return;
        }
        boolean onScreen = pendingChat != null && pendingChat.getType() == message.getType()
                && pendingChat.getId() == message.chatId();
        if (onScreen) {
            message.setRead();
        }
        message.saveToDb(context);
        ChatSession session = getSession(message);
        if (session != null) {
            session.appendLocal(message);
        }
        ChatItem item = findItem(message.getChatType(), message.chatId());
        if (item == null) item = obtainItem(message); else item.updateMessage(context, message);
        item.save();
        sortAndNotify();
        if (enabled && !silent && !onScreen && !message.isFromMe()) {
            notifyMessage(item, message);
        }
    }

    /** A notification per conversation (its id is the conversation's), opening the home screen. */
    private void notifyMessage(ChatItem item, ChatMessage message) {
        if (options.homeClass == null) {
            return;
        }
        Intent intent = new Intent(context, options.homeClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int notifyId = (int) item.getId();
        PendingIntent pendingIntent = PendingIntentFactory.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = item.getTitle(context);
        String text = message.getEvent() == ChatEvent.kText ? message.getContent() : options.appName;
        NotificationHelper.show(context, context.getApplicationInfo().icon, options.appName, notifyId, text,
                pendingIntent, TextUtils.isEmpty(title) ? options.appName : title, text, null, true);
    }

    private static String key(MessageType type, long chatId) {
        return type.getValue() + ":" + chatId;
    }

    private int indexOf(MessageType type, long chatId) {
        for (int i = 0; i < items.size(); i++) {
            ChatItem item = items.get(i);
            if (item.getType() == type && item.getId() == chatId) {
                return i;
            }
        }
        return -1;
    }

    private ChatItem findItem(MessageType type, long chatId) {
        int index = indexOf(type, chatId);
        return index < 0 ? null : items.get(index);
    }

    /** The unread messages over all conversations (the badge of the messages entry). */
    public int getUnreadCount() {
        int count = 0;
        for (ChatItem item : items) {
            count += item.getUnreadCount();
        }
        return count;
    }

    public int getTotalUnreadCount() {
        return getUnreadCount();
    }

    /** Tells the list's listeners, and the app (MessageEvent.kTotalUnreadMsgCountUpdate) when the unread total changed. */
    @Override
    public void notifyListUpdate() {
        super.notifyListUpdate();
        int unread = getUnreadCount();
        if (unread != lastUnread) {
            lastUnread = unread;
            EventBus.getDefault().post(new EventMessage(MessageEvent.kTotalUnreadMsgCountUpdate));
        }
    }

    /** Pinned conversations first, then the newest message or draft. */
    private void sortAndNotify() {
        Collections.sort(items, (a, b) -> {
            if (a.isPinned() != b.isPinned()) {
                return a.isPinned() ? -1 : 1;
            }
            return Long.compare(Math.max(b.getLastTime(), b.getDraftTime()), Math.max(a.getLastTime(), a.getDraftTime()));
        });
        notifyListUpdate();
    }

    public int getTopCount() {
        int count = 0;
        for (ChatItem item : items) {
            if (item.isPinned()) {
                count++;
            }
        }
        return count;
    }

    public void addListener(OnListUpdateListener listener) {
        registerOnListUpdateListener(listener);
    }

    public void removeListener(OnListUpdateListener listener) {
        unregisterOnListUpdateListener(listener);
    }

    /** Reads the signed-in user's stored conversations; open sessions of the earlier user are dropped. */
    public void reload() {
        synchronized (sessions) {
            sessions.clear();
            sessionItems.clear();
        }
        items.clear();
        if (context != null) {
            items.addAll(ChatInfoDao.queryRecent(context, 0));
        }
        sortAndNotify();
    }

    /** Removes every conversation from the list and the store. */
    public void clearAll() {
        for (ChatItem item : new ArrayList<>(items)) {
            ChatInfoDao.deleteById(context, item.getId());
        }
        items.clear();
        notifyListUpdate();
    }

    public void deleteChat(ChatItem item) {
        int index = indexOf(item.getType(), item.getId());
        if (index >= 0) {
            items.remove(index);
        }
        ChatInfoDao.deleteById(context, item.getId());
        notifyListUpdate();
    }

    public void pinChat(ChatItem item) {
        setPinned(item, true);
        EventBus.getDefault().post(new EventMessage(ChatAction.kSetTop));
    }

    public void unpinChat(ChatItem item) {
        setPinned(item, false);
    }

    private void setPinned(ChatItem item, boolean pinned) {
        item.setPinned(pinned);
        ChatItem listed = findItem(item.getType(), item.getId());
        if (listed != null && listed != item) {
            listed.setPinned(pinned);
            listed.save();
        } else {
            item.save();
        }
        sortAndNotify();
    }

    /** Puts item in place of the listed conversation with its type and id (or adds it) and stores it. */
    public void updateItem(ChatItem item) {
        int index = indexOf(item.getType(), item.getId());
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        item.save();
        sortAndNotify();
    }

    /** The group's conversation with the group's current name and cover (its other state as listed). */
    public ChatItem toChatItem(ShareClassBean group) {
        ChatItem listed = findItem(MessageType.kGroupChat, group.getGroupId());
        JSONObject json;
        try {
            json = listed != null ? listed.toJson() : new JSONObject();
            json.put("cid", group.getGroupId());
            json.put("type", MessageType.kGroupChat.getValue());
            json.put("name", group.getTitle());
            json.put("avatar", group.getAvatarUrl());
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return ChatItem.parse(json);
    }

    public void setPendingChat(ChatItem item) {
        pendingChat = item;
    }

    /** The listed conversation with member, or a new one (listed once it has a message or a draft). */
    public ChatItem getChatItemForMember(MemberInfo member) {
        ChatItem listed = findItem(MessageType.kSingleChat, member.id());
        return listed != null ? listed : new SingleChatItem(member);
    }

    public void markChatRead(ChatItem item) {
        item.clearUnread();
        ChatItem listed = findItem(item.getType(), item.getId());
        if (listed != null) {
            listed.clearUnread();
            listed.save();
            notifyListUpdate();
        }
    }

    /** Keeps text as the conversation's draft (an empty text clears it). */
    public void saveDraft(ChatSession session, String text) {
        if (session == null) {
            // A conversation without a session (a group chat) keeps no draft.
            return;
        }
        ChatItem item = findItem(session.getType(), session.getTime());
        if (item == null) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            item = pendingItem(session);
            if (item == null) {
                return;
            }
            items.add(item);
        } else if (TextUtils.equals(item.getDraft(), text == null ? "" : text)) {
            return;
        }
        item.setDraft(text);
        item.save();
        sortAndNotify();
    }

    /** The conversation that session was opened for (it may not be listed yet). */
    private ChatItem pendingItem(ChatSession session) {
        synchronized (sessions) {
            return sessionItems.get(key(session.getType(), session.getTime()));
        }
    }

    /**
     * The session of the conversation item, made on the first call; null for a kind of conversation
     * that has no session (only single chats send).
     */
    public ChatSession getSession(ChatItem item) {
        String key = key(item.getType(), item.getId());
        synchronized (sessions) {
            ChatSession session = sessions.get(key);
            if (session == null && (item.getType() == MessageType.kSingleChat || item.getType() == MessageType.kGroupChat) && context != null) {
                session = item.getType() == MessageType.kGroupChat ? new app.chat.message.GroupChatSession(context, item.getId()) : new SingleChatSession(context, item.getId(), null, true);
                final ChatSession opened = session;
                session.registerOnListUpdateListener(new OnListUpdateListener() {
                    @Override
                    public void onListUpdate() {
                        // A message this user sent becomes the conversation's last message.
                        if (opened.size() > 0 && opened.get(opened.size() - 1).isFromMe()) {
                            refreshItem(opened);
                        }
                    }
                });
                sessions.put(key, session);
                sessionItems.put(key, item);
            }
            return session;
        }
    }

    /** The open session of message's conversation, or null. */
    public ChatSession getSession(ChatMessage message) {
        synchronized (sessions) {
            return sessions.get(key(message.getChatType(), message.chatId()));
        }
    }

    public ChatSession getChatSession(ChatMessage message) {
        return getSession(message);
    }

    /** The conversation message belongs to, added to the list when it is new. */
    public ChatItem obtainItem(ChatMessage message) {
        ChatItem item = findItem(message.getChatType(), message.chatId());
        if (item == null) {
            if (message.getChatType() == MessageType.kSingleChat) {
                item = new SingleChatItem(context, message);
            } else if (message.getChatType() == MessageType.kNotice) {
                item = new NoticeItem(context, message);
            } else {
                item = new ChatItem(context, message);
            }
            if (item.getType() == MessageType.kGroupChat) {
                loadGroupOf(item);
            }
            items.add(item);
        }
        return item;
    }

    /** A new group conversation takes the group's name and cover once the group store has the group. */
    private void loadGroupOf(final ChatItem item) {
        EventReporter.getInstance().loadGroup(item.getId(), new GroupEvents.LoadCallback() {
            @Override
            public void onGroupLoaded() {
                item.refresh(context);
                item.save();
                sortAndNotify();
            }
        });
    }

    /** A message fetched from the server's history: its conversation shows it when it is the newest. */
    public void save(ChatMessage message) {
        ChatItem item = findItem(message.getChatType(), message.chatId());
        if (item == null) {
            obtainItem(message).save();
        } else if (message.getTime() > item.getLastTime()) {
            item.updateMessage(context, message);
            item.save();
        } else {
            return;
        }
        sortAndNotify();
    }

    /** After a message of session was deleted: the conversation shows the session's last message. */
    public void removeSession(ChatSession session) {
        if (session.size() > 0) {
            session.get(session.size() - 1).setRead();
            refreshItem(session);
        }
    }

    private void refreshItem(ChatSession session) {
        ChatMessage last = session.get(session.size() - 1);
        ChatItem item = findItem(session.getType(), session.getTime());
        if (item == null) {
            item = pendingItem(session);
            if (item == null) {
                return;
            }
            items.add(item);
        }
        item.updateMessage(context, last);
        item.save();
        sortAndNotify();
    }
}
